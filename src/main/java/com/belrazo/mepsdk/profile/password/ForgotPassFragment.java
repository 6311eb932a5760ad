/*
 * Shows the service's reset-password page in an EnhancedWebView under a titled bar. Its Cancel
 * button finishes the host activity. The URL comes from ChatClientDelegateImpl at view creation,
 * and the web view is destroyed along with the fragment's view.
 */
package com.belrazo.mepsdk.profile.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.page.layer.EnhancedWebView;
import com.belrazo.mepsdk.R;
import com.belrazo.sdk.client.impl.ChatClientDelegateImpl;

import qiu.niorgai.StatusBarCompat;

public class ForgotPassFragment extends MXFragment implements View.OnClickListener {

    private EnhancedWebView webView;

    @Override
    public void onClick(View v) {
        // Finishes the whole host activity, not just this fragment.
        if (v.getId() == R.id.btn_right) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_pass, container, false/*attachToRoot*/);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was never created; removing children before destroy
        // detaches anything the page added.
        if (webView != null){
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tints the status bar with the app's primary color while this page is shown.
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.colorPrimary));
        AppCompatTextView title = view.findViewById(R.id.tv_title);
        title.setText(R.string.Forgot_Password);
        AppCompatButton btnRight = view.findViewById(R.id.btn_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.cancel);
        btnRight.setOnClickListener(this);
        webView = view.findViewById(R.id.forgot_password_view);
        webView.init(true);
        // The URL is read each time the view is created rather than stored on the fragment.
        final String resetPasswordUrl = ChatClientDelegateImpl.getInstance().getResetPasswordUrl();
        webView.loadUrl(resetPasswordUrl);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
