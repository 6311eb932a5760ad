/*
 * Password entry field that checks the typed text against a set of rules on every change and lists
 * each rule with a matched or unmatched marker. setPasswordRuleVos builds the rules from a
 * JsonResponseData. After that, each edit reaches onTextChanged, which calls passwordChanged to
 * recompute every rule's matched flag, refresh the RecyclerView and tell the listener whether all
 * rules pass. The adapter reads the same list the checker writes, so both stay in step as long as
 * the list changes only in these methods.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.widget.BrandingTextInputLayout;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.vo.PasswordRuleVo;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.mepsdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MXPasswordView extends FrameLayout implements TextWatcher {

    private BrandingTextInputLayout textInputLayout;
    private EditText passwordEditText;
    /**
     * Rules in the order setPasswordRuleVos adds them; the adapter shows one row per entry.
     */
    private List<PasswordRuleVo> passwordRuleVos = new ArrayList<>();
    private RuleAdapter adapter;
    /**
     * May be null, in which case results appear only in the list.
     */
    private OnPasswordVerifyListener verifyListener;

    public MXPasswordView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public MXPasswordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MXPasswordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.password_rule_layout, this);
        this.textInputLayout = view.findViewById(R.id.textInputLayout);
        this.passwordEditText = view.findViewById(R.id.et_password);
        this.passwordEditText.addTextChangedListener(this);
        // Hides the soft keyboard once the password field loses focus.
        this.passwordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    AndroidUtils.hideSoftKeyboard(getContext(), passwordEditText);
                }
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.password_rule_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RuleAdapter();
        recyclerView.setAdapter(adapter);
    }

    public String getPassword() {
        if (passwordEditText != null) {
            return passwordEditText.getText().toString();
        }
        return "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs the full rule check on every edit, deletions included; the other two TextWatcher
     * callbacks have nothing to do.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        passwordChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Recomputes every rule's matched flag from scratch for the given password. With no rules
     * nothing happens and the listener is not called. Otherwise the listener is called after every
     * check, with success only when all rules match.
     */
    public void passwordChanged(String password) {
        if (passwordRuleVos.size() > 0) {
            int matchedCount = 0;
            for (PasswordRuleVo passwordRuleVo : passwordRuleVos) {
                // Length rule: an empty password never matches; otherwise the length must reach
                // ruleNum. Example: ruleNum 8 and "abc12345" gives 8 ≥ 8, so it matches.
                if (passwordRuleVo.getRuleName().equals("character")) {
                    if (TextUtils.isEmpty(password)) {
                        passwordRuleVo.setMatched(false);
                    } else if (password.length() >= passwordRuleVo.getRuleNum()) {
                        passwordRuleVo.setMatched(true);
                    } else {
                        passwordRuleVo.setMatched(false);
                    }
                }

                if (passwordRuleVo.getRuleName().equals("lowercase")) {
                    // The lookahead needs ruleNum lowercase letters anywhere in the password, not
                    // in a row. With ruleNum 2, "aB1c" matches through a and c, while "aB12" does
                    // not. Because the lookahead consumes nothing, find either succeeds at index 0
                    // or fails everywhere.
                    String regex = "(?=(?:.*?[a-z]){" + passwordRuleVo.getRuleNum() + "})";
                    Matcher matcher = Pattern.compile(regex).matcher(password);
                    passwordRuleVo.setMatched(matcher.find());
                }

                if (passwordRuleVo.getRuleName().equals("uppercase")) {
                    // Same counting lookahead as the lowercase rule, for ASCII capitals only.
                    String regex = "(?=(?:.*?[A-Z]){" + passwordRuleVo.getRuleNum() + "})";
                    Matcher matcher = Pattern.compile(regex).matcher(password);
                    passwordRuleVo.setMatched(matcher.find());
                }

                if (passwordRuleVo.getRuleName().equals("digit")) {
                    // \d counts only ASCII digits 0–9 here, since no Unicode flag is set.
                    String regex = "(?=(?:.*?\\d){" + passwordRuleVo.getRuleNum() + "})";
                    Matcher matcher = Pattern.compile(regex).matcher(password);
                    passwordRuleVo.setMatched(matcher.find());
                }

                if (passwordRuleVo.getRuleName().equals("special")) {
                    String ruleDesc = passwordRuleVo.getRuleDesc();
                    // backslashes, brackets, hyphens and carets would break the character class
                    if (!TextUtils.isEmpty(ruleDesc)) {
                        // Backslashes are doubled first so that the backslashes added by the later
                        // replacements are not doubled again. Example: a rule text of !-^ becomes
                        // !\-\^ inside the class, matching those three characters literally
                        // instead of forming a range.
                        ruleDesc = ruleDesc.replace("\\", "\\\\");
                        if (ruleDesc.contains("[")) {
                            ruleDesc = ruleDesc.replace("[", "\\[");
                        }
                        if (ruleDesc.contains("]")) {
                            ruleDesc = ruleDesc.replace("]", "\\]");
                        }
                        ruleDesc = ruleDesc.replace("-", "\\-").replace("^", "\\^");
                    }
                    // Needs ruleNum occurrences of the listed characters, in any positions.
                    String regex = "(?=(?:.*?[" + ruleDesc + "])" + "{" + passwordRuleVo.getRuleNum() + "})";
                    Matcher matcher = Pattern.compile(regex).matcher(password);
                    passwordRuleVo.setMatched(matcher.find());
                }

                if (passwordRuleVo.isMatched()) {
                    matchedCount++;
                }
            }

            // Redraws every row so the colours and icons follow the new matched flags.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (verifyListener != null) {
                if (matchedCount == passwordRuleVos.size()) {
                    verifyListener.onVerifySuccess();
                } else {
                    verifyListener.onVerifyFailed();
                }
            }
        }
    }

    /**
     * The hint goes on the branded input layout around the field, not on the EditText itself.
     */
    public void setHintText(String hintText) {
        if (textInputLayout != null) {
            textInputLayout.setHint(hintText);
        }
    }

    public void setOnPasswordVerifyListener(OnPasswordVerifyListener listener) {
        verifyListener = listener;
    }

    public interface OnPasswordVerifyListener {
        void onVerifySuccess();
        void onVerifyFailed();
    }

    /**
     * Rebuilds the rules in a fixed order: character, lowercase, uppercase, digit, special. A null
     * response leaves the current rules in place. A rule whose count is 0 or less is dropped, so
     * it neither shows nor blocks success. Matched flags are not recomputed here; that waits for
     * the next text change or passwordChanged call.
     */
    public void setPasswordRuleVos(JsonResponseData responseData) {
        if (responseData != null) {
            passwordRuleVos.clear();
            if (responseData.hasKey("character")) {
                PasswordRuleVo ruleVo = new PasswordRuleVo("character",
                        responseData.intValueWithKey("character"));
                if (ruleVo.getRuleNum() > 0) {
                    passwordRuleVos.add(ruleVo);
                }
            }

            if (responseData.hasKey("lowercase")) {
                PasswordRuleVo ruleVo = new PasswordRuleVo("lowercase",
                        responseData.intValueWithKey("lowercase"));
                if (ruleVo.getRuleNum() > 0) {
                    passwordRuleVos.add(ruleVo);
                }
            }

            if (responseData.hasKey("uppercase")) {
                PasswordRuleVo ruleVo = new PasswordRuleVo("uppercase",
                        responseData.intValueWithKey("uppercase"));
                if (ruleVo.getRuleNum() > 0) {
                    passwordRuleVos.add(ruleVo);
                }
            }

            if (responseData.hasKey("digit")) {
                PasswordRuleVo ruleVo = new PasswordRuleVo("digit",
                        responseData.intValueWithKey("digit"));
                if (ruleVo.getRuleNum() > 0) {
                    passwordRuleVos.add(ruleVo);
                }
            }

            // The special rule needs both its count and a non-empty set of allowed characters; if
            // either is missing, the rule is left out entirely.
            if (responseData.hasKey("special") && responseData.hasKey("special_characters")) {
                if (!StringUtils.isEmpty(responseData.stringValueWithKey("special_characters"))) {
                    PasswordRuleVo ruleVo = new PasswordRuleVo("special",
                            responseData.intValueWithKey("special"),
                            responseData.stringValueWithKey("special_characters"));
                    if (ruleVo.getRuleNum() > 0) {
                        passwordRuleVos.add(ruleVo);
                    }
                }
            }

            // Refreshes the list so removed rules disappear and new ones appear.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class RuleViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public RuleViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.password_rule_indicator);
            textView = itemView.findViewById(R.id.password_rule_text);
        }
    }

    /**
     * Binds rows straight to the outer passwordRuleVos, so every change to that list needs a
     * notify call, as both passwordChanged and setPasswordRuleVos make.
     */
    private class RuleAdapter extends RecyclerView.Adapter<RuleViewHolder> {

        @NonNull
        @Override
        public RuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_password_rule_item, parent, false);
            return new RuleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RuleViewHolder holder, int position) {
            PasswordRuleVo passwordRuleVo = passwordRuleVos.get(position);
            // Matched rows get the success colour and icon; all other rows get the neutral colour
            // and the error icon.
            if (passwordRuleVo.isMatched()) {
                holder.textView.setTextColor(ApplicationDelegate.getColor(R.color.password_rule_right));
                holder.imageView.setImageResource(R.drawable.pssword_rule_right);
            } else {
                holder.textView.setTextColor(ApplicationDelegate.getColor(R.color.transaction_neutral_border));
                holder.imageView.setImageResource(R.drawable.password_rule_error);
            }

            // Uses the singular string when ruleNum is 1 and the plural one above 1; the length
            // rule has only one string. A rule name outside the five known ones would leave the
            // row text empty.
            String tip = "";
            if (passwordRuleVo.getRuleName().equals("character")) {
                tip = ApplicationDelegate.getString(R.string.Use_x_or_more_characters, passwordRuleVo.getRuleNum());
            } else if (passwordRuleVo.getRuleName().equals("lowercase")) {
                if (passwordRuleVo.getRuleNum() > 1) {
                    tip = ApplicationDelegate.getString(R.string.At_least_x_lower_cases, passwordRuleVo.getRuleNum());
                } else {
                    tip = ApplicationDelegate.getString(R.string.At_least_x_lower_case, passwordRuleVo.getRuleNum());
                }
            } else if (passwordRuleVo.getRuleName().equals("uppercase")) {
                if (passwordRuleVo.getRuleNum() > 1) {
                    tip = ApplicationDelegate.getString(R.string.At_least_x_upper_cases, passwordRuleVo.getRuleNum());
                } else {
                    tip = ApplicationDelegate.getString(R.string.At_least_x_upper_case, passwordRuleVo.getRuleNum());
                }
            } else if (passwordRuleVo.getRuleName().equals("digit")) {
                if (passwordRuleVo.getRuleNum() > 1) {
                    tip = ApplicationDelegate.getString(R.string.At_least_x_numeric_characters, passwordRuleVo.getRuleNum());
                } else {
                    tip = ApplicationDelegate.getString(R.string.At_least_x_numeric_character, passwordRuleVo.getRuleNum());
                }
            } else if (passwordRuleVo.getRuleName().equals("special")) {
                if (passwordRuleVo.getRuleNum() > 1) {
                    tip = ApplicationDelegate.getString(R.string.At_least_x_special_characters, passwordRuleVo.getRuleNum());
                } else {
                    tip = ApplicationDelegate.getString(R.string.At_least_x_special_character, passwordRuleVo.getRuleNum());
                }
            }
            holder.textView.setText(tip);
        }

        @Override
        public int getItemCount() {
            return passwordRuleVos.size();
        }
    }
}
