/*
 * Drives the screen where the signed-in user edits their own profile and picture. Once the layout
 * is inflated, onViewCreated binds the views and hands the fragment to the presenter, which calls
 * showUserInfo to fill the fields. Tapping the avatar opens a menu that leads to the camera or the
 * gallery after permissions are granted. The picked image comes back through onActivityResult, is
 * cropped, and then processSelectedBitmap writes three avatar files and keeps their paths in
 * fields. The save button sends the typed text and those paths to the presenter, which answers
 * through onSaveSuccess or showErrorDialog.
 */
package com.belrazo.mepsdk.profile.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BitmapHelper;
import com.belrazo.binder.ui.util.CameraUtil;
import com.belrazo.binder.ui.util.FileUriParser;
import com.belrazo.binder.ui.util.GalleryUtil;
import com.belrazo.binder.ui.util.ImageRecycler;
import com.belrazo.binder.ui.util.SnackbarUtil;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.mepsdk.R;
import com.belrazo.util.Log;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class EditProfileFragment extends MvpFragment<EditProfileContract.Presenter> implements EditProfileContract.View, View.OnClickListener {

    /**
     * Implemented by the host; onBackClicked is called both from the back button and after a
     * successful save, so the host decides what leaving the screen means.
     */
    public interface ActionListener {
        void onBackClicked();
    }

    private static final String TAG = EditProfileFragment.class.getSimpleName();

    private MXAvatarImageView avatarView;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText titleInput;
    private EditText companyInput;
    private EditText emailInput;
    private EditText phoneInput;
    private EditText phoneExtInput;

    private View titleGroup;
    private View companyGroup;
    private View phoneExtGroup;

    private TextWatcher textWatcher;

    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView titleText;

    /**
     * 选中的图片旋转角度（用于纠正照片方向）
     */
    private int photoRotation = 0;

    /**
     * 保存处理后的头像文件路径，根据清晰度进行多级处理
     */
    private String avatar1xPath;
    /**
     * These paths stay null until a crop result is processed, so a save without a new picture
     * passes nulls and the presenter sees no avatar change; each processed crop overwrites all
     * three.
     */
    private String avatar2xPath;
    private String avatar4xPath;

    /**
     * May be null; every use checks it first.
     */
    private EditProfileFragment.ActionListener actionListener;

    /**
     * 构造函数，创建Presenter
     */
    public EditProfileFragment() {
        // The presenter is created here so it already exists when onViewCreated calls onViewCreate
        // on it.
        mPresenter = new EditProfilePresenter();
    }

    /**
     * The popup is anchored to the avatar, and every item click is reported as handled, even ids
     * that match neither branch.
     */
    private void showAvatarMenu() {
        PopupMenu menu = new PopupMenu(getContext(), avatarView);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.take_photo) {
                    takePhotoWithCamera();
                } else if (itemId == R.id.choose_picture) {
                    pickPhotoFromGallery();
                }
                return true;
            }
        });
        menu.inflate(R.menu.menu_update_image);
        menu.show();
    }

    /**
     * The 400 by 400 in the message matches the minimum passed to isExceedImageRequiredSize in the
     * gallery branch of onActivityResult.
     */
    private void showImageTooSmallDialog() {
        final BrandingAlertDialog.Builder builder = new BrandingAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.Image_Size_Too_Samll)
                .setMessage(ApplicationDelegate.getString(R.string.We_recommend_using_a_png_or_jpg_image_that, 400, 400))
                .setPositiveButton(R.string.Dismiss, null);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(), requestCode={}, resultCode={}", requestCode, resultCode);
        // Canceled or failed results return here, leaving any avatar paths from an earlier pick
        // unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        // Request code 3 is the one takePhotoWithCamera passes to CameraUtil.takePhoto; the photo
        // is read from a fixed file in the temp folder, and nothing happens if it is missing.
        if (requestCode == 3) {
            File f = new File(ApplicationDelegate.getTempFolder(), "taken_picture.jpg");
            if (f.exists()) {
                // The rotation of the original photo is kept in photoRotation so the crop branch
                // can apply it later.
                photoRotation = AndroidUtils.readPictureDegree(f.getAbsolutePath());
                CameraUtil.cropImage(getActivity(), this, f.getAbsolutePath());
            }
        } else if (requestCode == 2) {
            // Request code 2 is the one pickPhotoFromGallery passes to GalleryUtil.pickPhotos; the
            // activity is needed to resolve the file name from the returned uri.
            if (getActivity() == null) return;
            String name = FileUriParser.parseFileName(getActivity(), data.getData());
            Log.d(TAG, "onActivityResult(), pick \"{}\"", name);
            // Only names ending in jpg, jpeg or png, in any letter case, pass. The match only
            // checks the suffix.
            if (name != null && (name.toLowerCase(Locale.ROOT).endsWith("jpg") || name.toLowerCase(Locale.ROOT).endsWith("jpeg") || name.toLowerCase(Locale.ROOT).endsWith("png"))) {
                // Only images that pass the 400 by 400 size check go on to cropping; smaller ones
                // show the too-small dialog and leave the avatar unchanged.
                if (BitmapHelper.isExceedImageRequiredSize(getActivity(), data.getData(), 400, 400)) {
                    CameraUtil.cropImage(getActivity(), this, data.getData());
                } else {
                    showImageTooSmallDialog();
                }
            } else {
                SnackbarUtil.show(avatarView, R.string.file_not_support, -1);
            }
        } else if (requestCode == 6709) {
            // This branch handles the crop result. On Android N and later the rotation is read
            // again from the cropped output. Below N, the value set by the camera branch is used,
            // or 0 for gallery picks, because tapping the avatar resets it.
            Log.d(TAG, "crop completed");
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    photoRotation = AndroidUtils.readPictureDegree(getContext(), Crop.getOutput(data));
                }
                Bitmap mBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Crop.getOutput(data));
                if (photoRotation != 0) {
                    mBitmap = AndroidUtils.rotateImage(photoRotation, mBitmap);
                }
                processSelectedBitmap(mBitmap);
            } catch (IOException e) {
                // A read failure is only logged, so the avatar paths and the preview stay as they
                // were.
                Log.e(TAG, "Error when get bitmap from data.", e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_left_custom) {
            if (actionListener != null) {
                actionListener.onBackClicked();
            }
        } else if (id == R.id.btn_right_custom) {
            // The raw input text is sent, so fields the user did not touch still arrive here and
            // the presenter decides what changed. Company and email are shown but never passed to
            // save.
            mPresenter.save(firstNameInput.getText().toString(), lastNameInput.getText().toString(), titleInput.getText().toString(), phoneInput.getText().toString(),
                    phoneExtInput.getText().toString(), avatar1xPath, avatar2xPath, avatar4xPath);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mep_fragment_edit_profile, container, false);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Null checks cover a view torn down before onViewCreated assigned the inputs.
        if (firstNameInput != null) {
            firstNameInput.removeTextChangedListener(textWatcher);
        }
        if (lastNameInput != null) {
            lastNameInput.removeTextChangedListener(textWatcher);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveSuccess() {
        if (actionListener != null) {
            actionListener.onBackClicked();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftButton = view.findViewById(R.id.btn_left_custom);
        leftButton.setOnClickListener(this);
        titleText = view.findViewById(R.id.tv_title_custom);
        titleText.setText(R.string.Edit_Profile);
        rightButton = view.findViewById(R.id.btn_right_custom);
        rightButton.setOnClickListener(this);

        avatarView = view.findViewById(R.id.edit_profile_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoRotation = 0;
                showAvatarMenu();
            }
        });
        firstNameInput = view.findViewById(R.id.edit_profile_first_name);
        lastNameInput = view.findViewById(R.id.edit_profile_last_name);
        titleInput = view.findViewById(R.id.edit_profile_title);
        companyInput = view.findViewById(R.id.edit_profile_company);
        emailInput = view.findViewById(R.id.edit_profile_email);
        phoneInput = view.findViewById(R.id.edit_profile_phone);
        phoneExtInput = view.findViewById(R.id.edit_profile_phone_ext);

        titleGroup = view.findViewById(R.id.edit_profile_title_group);
        companyGroup = view.findViewById(R.id.edit_profile_company_group);
        view.findViewById(R.id.edit_profile_phone_group);
        phoneExtGroup = view.findViewById(R.id.edit_profile_phone_ext_group);

        // The presenter immediately calls showUserInfo, which writes into the inputs and groups,
        // so every findViewById above must run before this line.
        mPresenter.onViewCreate(this);
        // The watchers are added after showUserInfo has set the text, so filling the fields does
        // not run updateSaveButton; until the user types, the save button keeps the enabled state
        // the layout gives it.
        addTextWatchers();
    }

    public void setActionListener(EditProfileFragment.ActionListener l) {
        actionListener = l;
    }

    @Override
    public void showErrorDialog(int errorCode) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        // Code 3000 shows the no-connection dialog and 400 shows the character-limit dialog. Any
        // other code gets the generic retry message. Each dialog uses this fragment as its
        // positive-button listener.
        if (errorCode == 3000) {
            builder.setTitle(R.string.No_Internet_Connection)
                    .setMessage(R.string.Please_try_again_once_you_have_a_network_connection)
                    .setPositiveButton(R.string.OK, this);
        } else if (errorCode == 400) {
            builder.setTitle(R.string.Error).setMessage(R.string.Character_limit_exceeded).setPositiveButton(R.string.OK, this);
        } else {
            builder.setTitle(R.string.Something_went_wrong)
                    .setMessage(R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue)
                    .setPositiveButton(R.string.OK, this);
        }
        super.showDialog(builder.create(), "error");
    }

    @Override
    public void showUserInfo(Me me) {
        loadAvatar(me);
        boolean isExternalUser = me.isExternalUser();
        firstNameInput.setText(me.getFirstName());
        lastNameInput.setText(me.getLastName());
        titleInput.setText(me.getJobTitle());
        companyInput.setText(me.getOrgName());
        emailInput.setText(me.getEmail());
        phoneInput.setText(me.getPhoneNum());
        phoneExtInput.setText(me.getExtPhoneNum());
        if (isExternalUser) {
            companyGroup.setVisibility(View.GONE);
            phoneExtGroup.setVisibility(View.GONE);
            titleGroup.setVisibility(View.GONE);
        }
    }

    private void pickPhotoFromGallery() {
        Log.d(TAG, "clickOnPickPhoto");
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // The gallery opens only when every permission is granted; a denial ends the flow here.
        mPermissionHelper.checkAndRequestPermissions(activity, PermissionHelper.REQUEST_CODE_PICK_PHOTO, new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                GalleryUtil.pickPhotos(EditProfileFragment.this, 2, false);
            }
        });
    }

    private void takePhotoWithCamera() {
        Log.d(TAG, "clickOnTakePhoto()");
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // Like the gallery path, the camera starts only after all permissions are granted, using
        // request code 3, which onActivityResult matches.
        mPermissionHelper.checkAndRequestPermissions(activity, PermissionHelper.REQUEST_CODE_TAKE_PHOTO, new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                CameraUtil.takePhoto(EditProfileFragment.this, 3);
            }
        });
    }

    /**
     * Both names must contain something other than whitespace, for example a first name of "  "
     * with a last name of "Lee" returns false and disables saving.
     */
    private boolean isNameFilled() {
        String first = firstNameInput.getText().toString();
        first = TextUtils.isEmpty(first) ? "" : first;
        String last = lastNameInput.getText().toString();
        last = TextUtils.isEmpty(last) ? "" : last;

        return !(TextUtils.isEmpty(first.trim()) || TextUtils.isEmpty(last.trim()));
    }

    private void addTextWatchers() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        firstNameInput.addTextChangedListener(textWatcher);
        lastNameInput.addTextChangedListener(textWatcher);
    }

    private void updateSaveButton() {
        // Guarded because the watcher could fire after the button reference is lost.
        if (rightButton != null) {
            rightButton.setEnabled(isNameFilled());
        }
    }

    /**
     * The names are captured when loading starts, so the initials fallback uses the values from
     * the profile, not later edits. On error the path is null and only the initials are shown.
     */
    private void loadAvatar(Me me) {
        final String firstName = me.getFirstName();
        final String lastName = me.getLastName();
        if (avatarView != null) {
            UserAvatarUtil.downloadAvatar2x(me, new EntityBase.OnDownloadListener() {
                @Override
                public void onProgressUpdate(String url, long downloaded, long total) {
                }

                @Override
                public void onComplete(String url, String filePath) {
                    avatarView.setAvatarPicture2x(filePath, UserNameUtil.getInitials(firstName, lastName));
                }

                @Override
                public void onError(String url, int errorCode, String errorMsg) {
                    avatarView.setAvatarPicture2x(null, UserNameUtil.getInitials(firstName, lastName));
                }
            });
        }
    }

    /**
     * Chooses per resolution whether to call a create helper or saveImage. For a 300 by 250 image,
     * both sides exceed 200 but not 400, so 1x and 2x come from the create helpers and 4x from
     * saveImage. For a 500 by 150 image, only the both-above-100 branch matches, so only 1x uses a
     * create helper.
     */
    private void processSelectedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Log.e(TAG, "onSelectPhoto(), REQUEST_CODE_CROP_FROM_CAMERA does not work");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > 400 && height > 400) {
            avatar1xPath = BitmapHelper.create1xAvatar(bitmap);
            avatar2xPath = BitmapHelper.create2xAvatar(bitmap);
            avatar4xPath = BitmapHelper.create4xAvatar(bitmap);
        } else if (width > 200 && height > 200) {
            avatar1xPath = BitmapHelper.create1xAvatar(bitmap);
            avatar2xPath = BitmapHelper.create2xAvatar(bitmap);
            avatar4xPath = BitmapHelper.saveImage(bitmap, true);
        } else if (width > 100 && height > 100) {
            avatar1xPath = BitmapHelper.create1xAvatar(bitmap);
            avatar2xPath = BitmapHelper.saveImage(bitmap, true);
            avatar4xPath = BitmapHelper.saveImage(bitmap, true);
        } else {
            avatar1xPath = BitmapHelper.saveImage(bitmap, true);
            avatar2xPath = BitmapHelper.saveImage(bitmap, true);
            avatar4xPath = BitmapHelper.saveImage(bitmap, true);
        }

        // The preview prefers the 2x file, then 4x, then 1x; if all are empty the avatar keeps its
        // previous picture.
        if (!TextUtils.isEmpty(avatar2xPath)) {
            avatarView.setAvatarPicture(avatar2xPath);
        } else if (!TextUtils.isEmpty(avatar4xPath)) {
            avatarView.setAvatarPicture(avatar4xPath);
        } else if (!TextUtils.isEmpty(avatar1xPath)) {
            avatarView.setAvatarPicture(avatar1xPath);
        }

        // The bitmap is recycled only after every file is written and the preview is set from a
        // path, so it must not be used after this call.
        ImageRecycler.recycle(bitmap);
    }
}
