/*
 * Builds the two screen view models that take a PreferenceRepository, giving each one the
 * repository passed at construction. ViewModelProvider calls create with the requested class.
 */
package kr.co.quadalio.smartmirror.ui;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kr.co.quadalio.smartmirror.repository.PreferenceRepository;

public class ViewModelFactory implements ViewModelProvider.Factory {
    private final PreferenceRepository preferenceRepository;

    public ViewModelFactory(PreferenceRepository preferenceRepository) {
        this.preferenceRepository = preferenceRepository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is also true for a supertype of ScanViewModel, so a request for
        // ViewModel itself yields a ScanViewModel. Any class that neither check accepts reaches
        // the exception below.
        if (modelClass.isAssignableFrom(ScanViewModel.class)) {
            return (T) new ScanViewModel(preferenceRepository);
        }
        if (modelClass.isAssignableFrom(SettingControlViewModel.class)) {
            return (T) new SettingControlViewModel(preferenceRepository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
