package com.belrazo.mepsdk.profile.editor;

import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

/**
 * 定义编辑个人资料的View和Presenter接口
 */
public interface EditProfileContract {
    /**
     * 界面视图，负责展示数据和用户交互
     */
    interface View extends MvpView {
        /**
         * 显示用户信息
         *
         * @param user 当前用户信息
         */
        void showUserInfo(Me user);

        /**
         * 保存成功后的回调
         */
        void onSaveSuccess();

        /**
         * 显示错误对话框
         *
         * @param errorCode 错误码
         */
        void showErrorDialog(int errorCode);
    }

    /**
     * 展示器，处理业务逻辑
     */
    interface Presenter extends MvpPresenter<View, Void> {
        /**
         * 保存用户资料
         *
         * @param firstName    名字
         * @param lastName     姓氏
         * @param jobTitle     职位
         * @param phoneNum     电话号码
         * @param extPhoneNum  分机号码
         * @param avatar1xPath 低分辨率头像路径
         * @param avatar2xPath 高分辨率头像路径
         * @param avatar4xPath 超高分辨率头像路径
         */
        void save(String firstName,
                  String lastName,
                  String jobTitle,
                  String phoneNum,
                  String extPhoneNum,
                  String avatar1xPath,
                  String avatar2xPath,
                  String avatar4xPath);
    }
}
