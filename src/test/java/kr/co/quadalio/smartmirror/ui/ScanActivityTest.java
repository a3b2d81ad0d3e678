/*
 * Each test builds ScanActivity through startMirror(), which grants the camera, runs the lifecycle
 * with setup(), hands the TextureView listener a 320x470 SurfaceTexture and drains the main
 * looper. Before that, setUp registers a back camera at id 0 and a front camera at id 1. Helpers
 * reach private state by reflection (the observer's camera, the magnifier) and read the view's
 * transform matrix. They also feed synthetic touches and pinches to the TextureView so that
 * gestures pass through the screen's own detectors. Settings are changed through the App's
 * repository, so the changes reach the running screen.
 */
package kr.co.quadalio.smartmirror.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Magnifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import com.google.android.gms.ads.AdView;

import kr.co.quadalio.smartmirror.App;
import kr.co.quadalio.smartmirror.R;
import kr.co.quadalio.smartmirror.camera.CameraObserver;
import kr.co.quadalio.smartmirror.repository.PreferenceRepository;
import kr.co.quadalio.smartmirror.util.PreferenceUtilReset;

/**
 * The mirror screen as a user runs it: the real App, repository, view model and binding, with
 * Robolectric playing the camera, the light sensor and the display.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * repository() casts this to App, so the test's application must be the app's App class.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ScanActivity> controller;
    private ScanActivity activity;
    /**
     * Kept so freezeNextFrame can send an update on the surface the screen was given, and
     * pauseAndResume can hand that same surface back.
     */
    private SurfaceTexture surface;

    /** A camera that the system refuses to open. */
    @Implements(Camera.class)
    public static class BrokenCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Every open throws, as Camera.open does when the camera service refuses;
            // cameraErrorShowsAToast applies this shadow through @Config.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** Robolectric's camera list gets a front camera at the given index. */
    public static void addFrontCamera(int id) {
        // Only facing is set and orientation stays 0; the root-package test uses this helper too.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(id, front);
    }

    @Before
    public void setUp() throws Exception {
        PreferenceUtilReset.reset();
        // The ids are the facing constants, so the back camera sits at 0 and the front camera at
        // 1, and the front camera is not the first one listed.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        addFrontCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private ScanActivity startMirror() {
        // The permission is granted before setup, so the activity can open the camera without
        // asking; the permission tests leave this out to get the request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // setup() runs create, start, post-create, resume and visible, so views have sizes before
        // the surface arrives.
        controller = Robolectric.buildActivity(ScanActivity.class).setup();
        activity = controller.get();
        surface = new SurfaceTexture(0);
        // No surface arrives on its own, so the listener is called by hand with the 320x470 size
        // that later assertions build on.
        activity.binding.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 470);
        // Drains posted work so that camera start and layout changes have run before the test
        // reads them.
        idle();
        return activity;
    }

    private PreferenceRepository repository() {
        return ((App) app).getPreferenceRepository();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * idleFor advances the looper's clock, so delayed work such as hide timers and timeouts runs
     * without waiting in real time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads a field declared on the owner's own class, so a field inherited from a superclass is
     * not found.
     */
    private Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private Camera camera() throws Exception {
        // Null until the observer has opened a camera.
        return (Camera) field(field(activity, "cameraObserver"), "camera");
    }

    private float[] transform() {
        float[] values = new float[9];
        // The 3x3 matrix as 9 values; MSCALE_X and MSCALE_Y index its scale terms.
        activity.binding.textureView.getTransform(new Matrix()).getValues(values);
        return values;
    }

    private AdView banner() {
        // The banner is the container's first child; the rotation test checks that a new AdView
        // takes that place.
        return (AdView) activity.binding.adViewContainer.getChildAt(0);
    }

    private void freezeNextFrame() {
        // The click only asks for a freeze, and the next surface update is the frame that gets
        // held, so that update is sent by hand.
        activity.binding.btnPlay.performClick();
        activity.binding.textureView.getSurfaceTextureListener().onSurfaceTextureUpdated(surface);
    }

    private void touch(int action, long time, float x, float y) {
        // A single-pointer event at the given uptime; it is recycled after dispatch, which returns
        // it to the pool.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        activity.binding.textureView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void pinch(long time, int action, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Two fingers centered on the 320x470 surface at (160, 235), span apart: a span of 300
            // puts them at x 10 and 310.
            coords[i].x = 160 + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 235;
        }
        MotionEvent event = MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.binding.textureView.dispatchTouchEvent(event);
        event.recycle();
    }

    // Start
    @Test
    public void startOpensFrontCameraAndCoversTheScreen() throws Exception {
        startMirror();
        assertTrue(shadowOf(camera()).isPreviewing());
        // Id 1 is the front camera from setUp, so the screen picked the camera by facing, not by
        // taking the first one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        View texture = activity.binding.textureView;
        // The texture must at least cover the 320x470 surface, and the SurfaceView is given the
        // same width.
        assertTrue(texture.getLayoutParams().width >= 320 && texture.getLayoutParams().height >= 470);
        assertEquals(texture.getLayoutParams().width, activity.binding.surfaceView.getLayoutParams().width);
    }

    @Test
    public void theFrontCameraIsOpenedWhereverItSits() throws Exception {
        // With all info cleared and only a front camera at id 0, the opened id must follow the
        // facing rather than a fixed id.
        ShadowCamera.clearCameraInfo();
        addFrontCamera(0);
        startMirror();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    private void pauseAndResume() {
        controller.pause().resume();
        // Hands the same surface back after the resume so the camera can restart on it.
        activity.binding.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 470);
    }

    @Test
    public void anAutofocusCutShortByAPauseDoesNotBlockTheNextOne() throws Exception {
        startMirror();
        Camera.Parameters parameters = camera().getParameters();
        // Offers only auto focus, so startAutoFocus has a mode that makes a request.
        parameters.set("focus-mode-values", Camera.Parameters.FOCUS_MODE_AUTO);
        camera().setParameters(parameters);
        pauseAndResume();
        CameraObserver observer = (CameraObserver) field(activity, "cameraObserver");
        observer.startAutoFocus();
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());

        // A second pause/resume and request show that the autofocus begun before it leaves nothing
        // behind that blocks the next request.
        pauseAndResume();
        observer.startAutoFocus();
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    }

    @Test
    public void cameraPermissionIsAskedAndADenialOffersSettingsOrFinish() {
        // No grant here, so setup() leads the activity to ask for the camera.
        controller = Robolectric.buildActivity(ScanActivity.class).setup();
        activity = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The positive button of the denial dialog opens this app's details page in system
        // settings.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(activity).getNextStartedActivityForResult().intent; // past the permission requests
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this package, so the page opens for this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // A second denial shows the dialog again, and its negative button finishes the activity.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionOpensTheCamera() throws Exception {
        controller = Robolectric.buildActivity(ScanActivity.class).setup();
        activity = controller.get();
        // Before the grant, no camera is opened.
        assertNull(camera());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant arrives through the result callback alone, with no resume in between, and that
        // is enough to open the camera.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(camera());
    }

    @Test
    @Config(shadows = BrokenCamera.class)
    public void cameraErrorShowsAToast() {
        startMirror();
        // The open failure from BrokenCamera shows up as this toast and does not crash the screen.
        assertEquals(app.getString(R.string.error_camera_open), ShadowToast.getTextOfLatestToast());
    }

    // Zoom
    @Test
    public void zoomBarScalesShowsTheFactorAndIsRestored() {
        startMirror();
        // The expected values fit a factor of 1 + progress / 10: progress 15 gives 2.5, shown as
        // "2.5" in tvZoom.
        activity.binding.seekZoom.setProgress(15);
        assertEquals(2.5f, transform()[Matrix.MSCALE_X], 0.001f);
        assertEquals(2.5f, transform()[Matrix.MSCALE_Y], 0.001f);
        assertEquals("2.5", activity.binding.tvZoom.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.tvZoom.getVisibility());
        // The label hides again once 1600 ms of looper time have passed.
        idleFor(1600);
        assertEquals(View.GONE, activity.binding.tvZoom.getVisibility());
        // The bar's value is stored through the repository, and the next mirror reads it back,
        // restoring both the bar and the scale.
        assertEquals(15, repository().getLastZoomVal());

        // The first activity is destroyed, but the shared App keeps the repository, so the new
        // mirror reads the stored 15.
        controller.pause().stop().destroy();
        startMirror();
        assertEquals(15, activity.binding.seekZoom.getProgress());
        assertEquals(2.5f, transform()[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void scaleButtonAndDoubleTapSwitchOneAndTwoTimes() {
        startMirror();
        // The label names the scale the next tap switches to: 2x at start, and 1x once the tap has
        // set progress 10, a factor of 2.
        assertEquals(app.getString(R.string.scale_2x), activity.binding.tvScale.getText().toString());
        activity.binding.tvScale.performClick();
        assertEquals(10, activity.binding.seekZoom.getProgress());
        assertEquals(app.getString(R.string.scale_1x), activity.binding.tvScale.getText().toString());

        long now = SystemClock.uptimeMillis();
        // Two taps at one point with the second 150 ms after the first form a double tap, which
        // the test expects to bring the zoom back to progress 0, a factor of 1.
        touch(MotionEvent.ACTION_DOWN, now, 100, 100);
        touch(MotionEvent.ACTION_UP, now + 50, 100, 100);
        touch(MotionEvent.ACTION_DOWN, now + 150, 100, 100);
        touch(MotionEvent.ACTION_UP, now + 200, 100, 100);
        assertEquals(0, activity.binding.seekZoom.getProgress());
    }

    @Test
    public void pinchZoomsThroughTheViewModel() {
        startMirror();
        long now = SystemClock.uptimeMillis();
        // The first finger goes down at x 10, where pinch places finger 0 for a span of 300.
        touch(MotionEvent.ACTION_DOWN, now, 10, 235);
        // Pointer index 1 shifted into the action adds the second finger; each move then widens
        // the span by a factor of 1.5 (300, 450, 675).
        pinch(now + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300);
        pinch(now + 20, MotionEvent.ACTION_MOVE, 450);
        pinch(now + 30, MotionEvent.ACTION_MOVE, 675);
        // The view model records that the scale came from touch, and its factor of 1.5 moves the
        // bar to 5, matching the relation of factor to progress in the zoom bar test.
        assertTrue(activity.viewModel.isScaleTouchValue());
        assertEquals(1.5f, activity.viewModel.scaleFactor.getValue(), 0.001f);
        assertEquals(5, activity.binding.seekZoom.getProgress());
    }

    // Brightness
    @Test
    public void brightnessBarFiltersThePreviewAndIsResetWhenSwitchedOff() throws Exception {
        startMirror();
        activity.binding.seekBrightness.setProgress(180);
        // The filter sits on the view's private layer paint, so it is read by reflection.
        Field layerPaint = View.class.getDeclaredField("mLayerPaint");
        layerPaint.setAccessible(true);
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) ((Paint) layerPaint.get(activity.binding.textureView)).getColorFilter()).getColorMatrix(matrix);
        // Indexes 4 and 14 of the 4x5 row-major ColorMatrix are its red and blue translation
        // terms; the test expects 30 in both for progress 180.
        assertEquals(30f, matrix.getArray()[4], 0.001f);
        assertEquals(30f, matrix.getArray()[14], 0.001f);

        // Switching the flag off through the repository acts on the running screen with no
        // lifecycle step: the bar hides, returns to 150 and the layer paint is dropped.
        repository().setUseBrightnessSeek(false);
        assertEquals(View.GONE, activity.binding.seekBrightness.getVisibility());
        assertEquals(150, activity.binding.seekBrightness.getProgress());
        assertNull(layerPaint.get(activity.binding.textureView));
    }

    // Freeze frame
    @Test
    public void playButtonFreezesTheNextFrameAndPlayReturnsToPreview() throws Exception {
        startMirror();
        // In still mode the SurfaceView shows the held frame and the camera preview stops; the
        // held bitmap is as wide as the TextureView.
        freezeNextFrame();
        assertEquals(ViewModeType.VIEW_MODE_STILL, activity.viewModel.getViewMode());
        assertEquals(View.VISIBLE, activity.binding.surfaceView.getVisibility());
        assertFalse(shadowOf(camera()).isPreviewing());
        assertEquals(activity.binding.textureView.getWidth(), activity.viewModel.bitmap.getWidth());
        // While a frame is held, the play button's description reads as play.
        assertEquals(app.getString(R.string.desc_play), activity.binding.btnPlay.getContentDescription());

        // A second click returns to the live preview and makes the SurfaceView INVISIBLE rather
        // than GONE.
        activity.binding.btnPlay.performClick();
        assertEquals(ViewModeType.VIEW_MODE_PREVIEW, activity.viewModel.getViewMode());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(View.INVISIBLE, activity.binding.surfaceView.getVisibility());
    }

    // Flip
    @Test
    public void flipButtonAndFastFlingMirrorTheImage() {
        startMirror();
        activity.binding.btnFlip.performClick();
        // A negative x scale is the horizontal mirror.
        assertEquals(-1f, transform()[Matrix.MSCALE_X], 0.001f);

        long now = SystemClock.uptimeMillis();
        // Moving 290 px in 20 ms is a fast fling, which toggles the mirror back to a scale of 1.
        touch(MotionEvent.ACTION_DOWN, now, 10, 200);
        touch(MotionEvent.ACTION_MOVE, now + 10, 150, 200);
        touch(MotionEvent.ACTION_UP, now + 20, 300, 200);
        assertEquals(1f, transform()[Matrix.MSCALE_X], 0.001f);
    }

    // Back light
    @Test
    public void backLightShrinksTheViewAndTheDarkSwitchesItOnOnlyInDefaultMode() {
        // The light sensor is added before the mirror starts so the screen can register for it.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        startMirror();
        int fullWidth = activity.binding.textureView.getLayoutParams().width;

        // A reading of 5 makes the view model switch back light on by sensor, which narrows the
        // texture to 256.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{5}).build());
        assertEquals(ScanViewModel.BACK_LIGHT_SENSOR_ON, activity.viewModel.getBackLightValue());
        assertEquals(256, activity.binding.textureView.getLayoutParams().width);

        // A click while it is on switches it off by user choice, and later dark readings keep that
        // value instead of turning it on again.
        activity.binding.btnBackLight.performClick();
        assertEquals(fullWidth, activity.binding.textureView.getLayoutParams().width);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{5}).build());
        assertEquals(ScanViewModel.BACK_LIGHT_USER_OFF, activity.viewModel.getBackLightValue());

        // A second click turns it on again and resizes both the texture and the still-frame
        // SurfaceView.
        activity.binding.btnBackLight.performClick();
        assertEquals(256, activity.binding.textureView.getLayoutParams().width);
        assertEquals(256, activity.binding.surfaceView.getLayoutParams().width);
    }

    // Full screen
    @Test
    public void fullScreenHidesTheControlsAndBanner() {
        startMirror();
        // Full screen hides the bottom bar, the top-right controls and the banner; a second click
        // shows all three again.
        activity.binding.btnFullScreen.performClick();
        assertEquals(View.GONE, activity.binding.layoutBottom.getVisibility());
        assertEquals(View.GONE, activity.binding.layoutTopRight.getVisibility());
        assertEquals(View.GONE, banner().getVisibility());

        activity.binding.btnFullScreen.performClick();
        assertEquals(View.VISIBLE, activity.binding.layoutBottom.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.layoutTopRight.getVisibility());
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    // Rotation lock
    @Test
    public void rotationButtonSwitchesSensorAndLockedOrientation() {
        startMirror();
        // The screen starts locked, and each click toggles between full-sensor and locked
        // orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        activity.binding.btnRotation.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
        activity.binding.btnRotation.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
    }

    // Capture
    @Test
    public void captureSavesTheShownFrameAsJpeg() throws Exception {
        startMirror();
        // Capture makes one MediaStore insert with a JPEG MIME type and a relative path under
        // DCIM, and confirms it with a toast.
        activity.binding.btnCapture.performClick();
        assertEquals(app.getString(R.string.saved_file), ShadowToast.getTextOfLatestToast());

        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("DCIM/SmartMirror", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The test expects the image at row 1 of the media table; decoding its bytes shows the
        // image has the TextureView's width and height.
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse("content://media/external/images/media/1"))) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            assertEquals(activity.binding.textureView.getWidth(), saved.getWidth());
            assertEquals(activity.binding.textureView.getHeight(), saved.getHeight());
        }
    }

    // Gallery
    @Test
    public void galleryButtonOpensTheGalleryApp() {
        startMirror();
        activity.binding.btnGallery.performClick();
        // The gallery is reached with a main intent whose selector carries the gallery category,
        // which lets the platform pick the default gallery app.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_GALLERY));
    }

    /** A long press, then the 300 ms (of wall-clock time) that the magnifier waits for. */
    private void armMagnifier() throws InterruptedException {
        startMirror();
        touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 100, 200);
        // 1000 ms of looper time passes the long-press timeout, and the sleep then covers the
        // magnifier's wait with some margin.
        idleFor(1000);
        Thread.sleep(350);
    }

    // Magnifier
    @Test
    public void longPressThenMoveShowsTheMagnifier() throws Exception {
        armMagnifier();
        touch(MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis(), 102, 202);
        // A move after arming places the magnifier, so its position is not null.
        assertNotNull(((Magnifier) field(activity, "magnifier")).getPosition());
    }

    @Test
    public void aPinchDisarmsTheMagnifier() throws Exception {
        armMagnifier();
        // A second finger goes down, moves and lifts before the single-finger move, and the
        // magnifier stays unplaced.
        pinch(SystemClock.uptimeMillis(), MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300);
        pinch(SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 450);
        pinch(SystemClock.uptimeMillis(), MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 450);
        touch(MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis(), 102, 202);
        assertNull(((Magnifier) field(activity, "magnifier")).getPosition());
    }

    // Flags reach the mirror
    @Test
    public void flagsChangedInScreenSettingsShowOnTheMirror() {
        startMirror();
        // A real SettingControlActivity writes the flags, and each tap must reach the mirror that
        // is already running, with no lifecycle step.
        SettingControlActivity settings = Robolectric.buildActivity(SettingControlActivity.class).setup().get();
        settings.binding.btnCapture.performClick();
        assertEquals(View.GONE, activity.binding.btnCapture.getVisibility());
        settings.binding.btnBackLight.performClick();
        assertEquals(View.GONE, activity.binding.btnBackLight.getVisibility());
        // Hiding the back-light button also sets the back-light value to user-off.
        assertEquals(ScanViewModel.BACK_LIGHT_USER_OFF, activity.viewModel.getBackLightValue());
        settings.binding.btnCapture.performClick();
        assertEquals(View.VISIBLE, activity.binding.btnCapture.getVisibility());
    }

    // Run count
    @Test
    public void backAfterFourMinutesCountsOneRun() {
        startMirror();
        idleFor(60 * 1000);
        // After 60 s a back press finishes the screen without counting a run.
        activity.onBackPressed();
        assertEquals(0, repository().getAppRunCount());
        assertTrue(activity.isFinishing());

        startMirror();
        // A second mirror kept open past four minutes counts one run when back is pressed; the
        // count survives because the App's repository is shared.
        idleFor(4 * 60 * 1000 + 1);
        activity.onBackPressed();
        assertEquals(1, repository().getAppRunCount());
    }

    // Banner
    @Test
    public void bannerIsSizedFromItsContainerAndHiddenInStill() {
        startMirror();
        AdView banner = banner();
        assertEquals(activity.binding.adViewContainer.getWidth(), banner.getWidth());
        // The banner is expected to be 50 pixels high, with its width taken from the container.
        assertEquals(50, banner.getHeight());
        freezeNextFrame();
        // Holding a frame hides the banner.
        assertEquals(View.GONE, banner.getVisibility());
    }

    // Rotation
    @Test
    public void rotationDropsStillAndFullScreenAndResizes() throws Exception {
        startMirror();
        freezeNextFrame();
        activity.binding.btnFullScreen.performClick();
        AdView banner = banner();

        // In portrait, with the front camera's info orientation left at 0, the display orientation
        // is 0.
        assertEquals(0, shadowOf(camera()).getDisplayOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        // After the landscape change the camera turns to 270, which fits the front-camera
        // arithmetic for a 90° display rotation. The still and full-screen modes are dropped, the
        // texture becomes wider than tall and a new AdView is built.
        assertEquals(270, shadowOf(camera()).getDisplayOrientation());
        assertEquals(ViewModeType.VIEW_MODE_PREVIEW, activity.viewModel.getViewMode());
        assertEquals(View.VISIBLE, activity.binding.layoutBottom.getVisibility());
        View texture = activity.binding.textureView;
        assertTrue(texture.getLayoutParams().width > texture.getLayoutParams().height);
        assertNotSame(banner, banner());
    }
}
