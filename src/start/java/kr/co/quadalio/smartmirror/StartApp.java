/*
 * start() works in a fixed order: cameras are registered before the activity is built, the
 * permission answer comes between start and resume, and the surface is handed over only once the
 * window is visible and laid out. Output follows only after the main looper is drained.
 * isPreviewing reaches the activity's camera through two private fields by reflection, and
 * listShown walks the view tree under R.id.layout_root, collecting resource names.
 */
package kr.co.quadalio.smartmirror;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The app's start (not a test): runs the launcher activity in Robolectric as a phone's launcher
 * would, plays the device's part (a front camera, the user granting the camera, the display
 * handing the preview a SurfaceTexture), saves a screenshot to target/start-screen.png and prints
 * which controls show. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // CameraInfo.facing defaults to CAMERA_FACING_BACK, so id 0 is a back camera and id 1 the
        // front one.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);

        // Resolving the launcher intent makes the run start whichever activity the manifest marks
        // as launcher, rather than a fixed class.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // Only create and start run here; the permission result is delivered below, before
        // resume().
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).create().start();
        Activity activity = controller.get();

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // No request is recorded when the activity did not ask, and then nothing is answered.
        if (asked != null) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            // The shadow grants the permission first so later permission checks pass, then the
            // callback the system would make is called directly.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // visible() attaches the window so views are laid out and the preview has the width and
        // height passed below.
        controller.resume().visible();
        TextureView preview = activity.findViewById(R.id.texture_view);
        // No surface arrives on its own here, so the available callback is called directly with a
        // fresh SurfaceTexture.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), preview.getWidth(), preview.getHeight());
        // Runs work that the activity posted to the main thread before anything is drawn or
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Under the class's NATIVE graphics mode, drawing into this bitmap produces real pixels.
        screen.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println(type.getName() + " started, camera preview running: " + isPreviewing(activity));
        StringBuilder shown = new StringBuilder();
        listShown(activity.findViewById(R.id.layout_root), activity, shown);
        System.out.println("Controls shown:" + shown);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static boolean isPreviewing(Activity activity) throws Exception {
        Field observer = activity.getClass().getDeclaredField("cameraObserver");
        observer.setAccessible(true);
        Object cameraObserver = observer.get(activity);
        Field camera = cameraObserver.getClass().getDeclaredField("camera");
        camera.setAccessible(true);
        // Null when no camera was opened, which makes the result false.
        Camera opened = (Camera) camera.get(cameraObserver);
        return opened != null && shadowOf(opened).isPreviewing();
    }

    private static void listShown(View view, Activity activity, StringBuilder shown) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // A visible group is only walked into and never listed itself; leaves are listed only when
        // they have an id, by resource entry name.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                listShown(group.getChildAt(i), activity, shown);
            }
        } else if (view.getId() != View.NO_ID) {
            shown.append(' ').append(activity.getResources().getResourceEntryName(view.getId()));
        }
    }
}
