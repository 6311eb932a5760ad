package com.belrazo.binder.ui.rearrange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LoginInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.common.framework.R;
import com.belrazo.isdk.BinderSdkConfig;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Rearranging a chat file's pages: a page is deleted and the rest is saved as a new file.
 */
@RunWith(RobolectricTestRunner.class)
public class RearrangeFileFragmentTest {
    private MxBinderSdk sdk;
    private BinderObject binder;
    private BinderFileFolderInteractor files;

    @Before
    public void setUp() {
        sdk = SdkFactory.getBinderSdk();
        BinderSdkConfig config = new BinderSdkConfig();
        config.cachePath = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        sdk.init(RuntimeEnvironment.getApplication(), config);
        idle();
        Result<Void> login = new Result<>();
        new LoginInteractorImpl().loginWithEmail("alice@example.com", "alice-pass-1", login);
        idle();
        assertNull(login.error, login.error);
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Scans", created);
        idle();
        binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        files = new BinderFileFolderInteractorImpl();
        files.init(binder, null, null);
    }

    @After
    public void tearDown() {
        files.cleanup();
        sdk.cleanup();
    }

    @Test
    public void savesTheRemainingPagesAsANewFile() throws Exception {
        BinderPage first = addImage("first.png").getFirstPage();
        BinderPage second = addImage("second.png").getFirstPage();
        Result<Void> made = new Result<>();
        files.createFile(Arrays.asList(first, second), "Both", null, made);
        idle();
        assertNull(made.error, made.error);
        BinderFile both = fileNamed("Both");
        assertEquals(2, both.getPages().size());

        BinderFileVO vo = new BinderFileVO();
        vo.copyFrom(both);
        Bundle args = new Bundle();
        args.putParcelable("vo", Parcels.wrap(vo));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MXStackActivity.class)
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ, RearrangeFileFragment.class.getName())
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_ARGS, args);
        MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();
        idle();
        RearrangeFileFragment fragment = (RearrangeFileFragment) activity.getTopFragment();
        RecyclerView list = fragment.getView().findViewById(R.id.rv_pages);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        fragment.getView().findViewById(R.id.btn_file_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        activity.getActionBarView().findViewById(R.id.btn_right_text).performClick();
        idle();
        AlertDialogFragment dialog = (AlertDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("rename_dlg");
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText("Second only");
        fragment.onClickPositive(dialog);
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(1, fileNamed("Second only").getPages().size());
    }

    private BinderFile fileNamed(String name) {
        Result<List<BinderFile>> listed = new Result<>();
        files.subscribeSubFiles(null, listed);
        idle();
        for (BinderFile file : listed.value) {
            if (name.equals(file.getName())) {
                return file;
            }
        }
        throw new AssertionError("no file " + name);
    }

    private BinderFile addImage(String name) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileImportInteractor importer = new FileImportInteractorImpl();
        importer.init(binder);
        Result<BinderFile> added = new Result<>();
        importer.createImageFile(null, name, null, image.length(), System.currentTimeMillis(), image.getPath(), null, false, null, added);
        idle();
        assertNull(added.error, added.error);
        assertNotNull(added.value.getFirstPage());
        return added.value;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Result<T> implements Interactor.Callback<T> {
        T value;
        String error;

        @Override
        public void onCompleted(T result) {
            value = result;
        }

        @Override
        public void onError(int errorCode, String message) {
            error = "error " + errorCode + ": " + message;
        }
    }
}
