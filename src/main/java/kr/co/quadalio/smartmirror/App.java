package kr.co.quadalio.smartmirror;

import android.app.Application;

import kr.co.quadalio.smartmirror.repository.PreferenceRepository;

/**
 * Creates the one PreferenceRepository and hands it to every screen.
 */
public class App extends Application {
    private PreferenceRepository preferenceRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per process, before any activity is created, so every screen and its change
        // listener share this one repository.
        preferenceRepository = new PreferenceRepository(this);
    }

    public PreferenceRepository getPreferenceRepository() {
        return preferenceRepository;
    }
}
