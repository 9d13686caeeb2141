/*
 * Runs the SDK login screen: initView fills saved credentials, styles the texts, sets which
 * social-login buttons appear in both MotionLayout states and fills the language spinner, and
 * initAction wires the clicks. Account, guest, Google and Facebook login each pass the checkbox
 * flags to AuthUserCase with onLoginResult as the callback. On success it shows the toast and
 * closes the navigation activity; on error it shows the message in the form chosen by the
 * ErrorResource. rotatePortrait and rotateLandscape resize the login card and move the
 * MotionLayout between its start and end states, with isOrientationPortrait recording which one
 * was last reached.
 */
package vlive.sdk.game.feature.gui.ui.auth.login;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;

import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.LanguageSdk;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.OtherUserCase;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LocaleHelper;
import vlive.sdk.game.utils.SharedPreferencesSdk;

public class LoginFragment extends BaseFragment<LoginFragmentBindingExt> {

    /**
     * Checkbox states, both checked at start; each click on the matching checkbox flips one, and
     * the login calls read them at click time.
     */
    private boolean isSavePassword = true;
    private boolean isAgreeTerms = true;

    // Skips the spinner callback fired by the initial selection
    private boolean isInitLanguage = true;

    /**
     * Seeded from Constant.OrientationPortrait; the rotate methods animate only when the requested
     * orientation differs from this flag, and jump straight to the state otherwise.
     */
    private boolean isOrientationPortrait = Constant.OrientationPortrait;

    @Override
    protected LoginFragmentBindingExt createBinding() {
        return new LoginFragmentBindingExt(R.layout.fragment_login);
    }

    @Override
    protected void initView() {
        // Without an application instance the screen closes before any view is bound, so none of
        // the binders below run.
        if (ActivityRetriever.getInstance().getApplication() == null) {
            AppNavigator.finishNavigationActivity();
            return;
        }

        SharedPreferencesSdk sharedPreferencesSdk = SharedPreferencesSdk.getInstance();

        bindTextIfNeed(binding.userNameLogin, sharedPreferencesSdk.getUserName());
        bindTextIfNeed(binding.passwordLogin, sharedPreferencesSdk.getPassword());
        // Editing either field clears the error text and the error backgrounds of both fields.
        bindTextChange(binding.userNameLogin, s -> hideError());
        bindTextChange(binding.passwordLogin, s -> hideError());
        bindTermsAndPolicyText(binding.textPolicy);
        bindTextRegister();
        bindBtnClose();
        bindTextDev();
        bindShowOrHideLoginType();
        bindLogo(binding.logo);

        bindUiLanguages();
        // The spinner fires onItemSelected for this initial selection too; isInitLanguage makes
        // actionLanguage ignore that first call so the language is not set again.
        initSpinner();
        initKeyDeveloper();
    }

    /**
     * Edits both MotionLayout constraint sets from the provider flags in SharedPreferencesSdk.
     * rebuildScene and setState on the current state then apply the edited sets at once, rather
     * than only on the next transition.
     */
    private void bindShowOrHideLoginType() {
        if (binding == null) {
            return;
        }

        SharedPreferencesSdk sharedPreferencesSdk = SharedPreferencesSdk.getInstance();
        if (sharedPreferencesSdk == null) {
            return;
        }

        final MotionLayout subParentLayoutLogin = binding.subParentLayoutLogin;
        boolean isFacebook = sharedPreferencesSdk.isLoginFacebook();
        boolean isGoogle = sharedPreferencesSdk.isLoginGoogle();
        boolean isApple = sharedPreferencesSdk.isLoginApple();

        final int[] stateList = {R.id.start, R.id.end};
        for (int currentState : stateList) {
            ConstraintSet constraintSet = subParentLayoutLogin.getConstraintSet(currentState);
            boolean isStart = currentState == R.id.start;
            applyLoginVisibility(constraintSet, isStart, isFacebook, R.id.ic_facebook, R.id.bgr_login_facebook, R.id.text_login_facebook, null);
            // Only the Google row passes its extra wrapper layout id; the other rows pass null so
            // that step is skipped.
            applyLoginVisibility(constraintSet, isStart, isGoogle, R.id.ic_google, R.id.bgr_login_google, R.id.text_login_google, R.id.bgr_login_google_layout);
            applyLoginVisibility(constraintSet, isStart, isApple, R.id.ic_play_now, R.id.bgr_login_play_now, R.id.text_login_play_now, null);
        }
        subParentLayoutLogin.rebuildScene();
        subParentLayoutLogin.setState(subParentLayoutLogin.getCurrentState(), -1, -1);
    }

    /**
     * In the start state a shown provider displays only its icon, with its background kept
     * invisible and its text gone, and the Google wrapper shown. In the end state icon, background
     * and text are all shown and the wrapper is gone. With isShow false, icon, background and text
     * are GONE in both states, and the wrapper is GONE too.
     */
    private void applyLoginVisibility(
            ConstraintSet constraintSet,
            boolean isStart,
            boolean isShow,
            int iconLoginView,
            int bgrLoginView,
            int textLoginView,
            @Nullable Integer bgrLoginGoogleLayoutView
    ) {
        if (isStart) {
            constraintSet.setVisibility(iconLoginView, isShow ? VISIBLE : GONE);
            // INVISIBLE, unlike GONE, still takes layout space, so views constrained to this
            // background keep their positions.
            constraintSet.setVisibility(bgrLoginView, isShow ? INVISIBLE : GONE);
            constraintSet.setVisibility(textLoginView, GONE);
            if (bgrLoginGoogleLayoutView != null) {
                constraintSet.setVisibility(bgrLoginGoogleLayoutView, isShow ? VISIBLE : GONE);
            }
        } else {
            constraintSet.setVisibility(iconLoginView, isShow ? VISIBLE : GONE);
            constraintSet.setVisibility(bgrLoginView, isShow ? VISIBLE : GONE);
            constraintSet.setVisibility(textLoginView, isShow ? VISIBLE : GONE);
            if (bgrLoginGoogleLayoutView != null) {
                constraintSet.setVisibility(bgrLoginGoogleLayoutView, GONE);
            }
        }
    }

    private void bindUiLanguages() {
        // The spinner is shown only when Constant.isShowChangeLangue is true.
        binding.spinnerLanguage.setVisibility(Constant.isShowChangeLangue ? VISIBLE : GONE);
    }

    /**
     * Clicks on the save-password label and the password icon are only forwarded to OtherUserCase;
     * this fragment keeps no state for them.
     */
    private void initKeyDeveloper() {
        binding.textSavePassword.setOnClickListener(v -> OtherUserCase.getInstance().clickSavePassword());
        binding.iconPassword.setOnClickListener(v -> OtherUserCase.getInstance().clickIconPassword());
    }

    /**
     * Uses a raw ArrayAdapter over LocaleHelper's list; the items must be LanguageSdk because
     * onItemSelected casts them, and getPositionLanguage must index into this same list.
     */
    private void initSpinner() {
        List list = LocaleHelper.getInstance().getList();
        ArrayAdapter adapter = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int positionLanguage = LocaleHelper.getInstance().getPositionLanguage();

        binding.spinnerLanguage.setAdapter(adapter);
        binding.spinnerLanguage.setSelection(positionLanguage);
    }

    private void bindTextDev() {
        // The dev label is visible only when both isDevelopment() and Constant.isShowDev are true.
        if (isDevelopment()) {
            binding.txtDev.setVisibility(Constant.isShowDev ? View.VISIBLE : GONE);
        } else {
            binding.txtDev.setVisibility(GONE);
        }
    }

    private void bindBtnClose() {
        int visibility = Constant.isShowBtnCloseLogin ? VISIBLE : GONE;
        binding.btnClose.setVisibility(visibility);
    }

    @Override
    protected void initAction() {
        binding.textForgotPassword.setOnClickListener(v -> {
            trackingClick("forget_pass");
            AppNavigator.openForgotPassword();
        });
        binding.textRegister.setOnClickListener(v -> {
            trackingClick("register");
            AppNavigator.openRegister();
        });
        // The login request starts first, and the typed user name is then reported to
        // OtherUserCase.
        binding.login.setOnClickListener(v -> {
            loginAccount();
            OtherUserCase.getInstance().clickLogin(binding.userNameLogin.getText().toString());
        });
        // Each provider has a wide button and an icon button that run the same tracking and login,
        // so whichever one the current MotionLayout state shows does the same thing.
        binding.btnLoginFacebook.setOnClickListener(v -> {
            trackingClick("facebook");
            loginFacebook();
        });
        binding.btnLoginFacebookIcon.setOnClickListener(v -> {
            trackingClick("facebook");
            loginFacebook();
        });
        binding.btnLoginGoogle.setOnClickListener(v -> {
            trackingClick("google");
            loginGoogle();
        });
        binding.btnLoginGoogleIcon.setOnClickListener(v -> {
            trackingClick("google");
            loginGoogle();
        });
        binding.btnLoginPlayNow.setOnClickListener(v -> {
            trackingClick("fast");
            loginAsGuest();
        });
        binding.btnLoginPlayNowIcon.setOnClickListener(v -> {
            trackingClick("fast");
            loginAsGuest();
        });
        binding.btnClose.setOnClickListener(v -> {
            trackingClick("close");
            AppNavigator.finishNavigationActivity();
        });
        // The icon and flag change before OtherUserCase is notified, so the flag already holds the
        // new state when that call runs.
        binding.checkBoxSavePassword.setOnClickListener(v -> {
            setIcSavePassword(binding.checkBoxSavePassword);
            OtherUserCase.getInstance().clickCheckBoxSavePassword();
        });
        binding.checkBoxPolicy.setOnClickListener(v -> {
            setIcAgreeTerms(binding.checkBoxPolicy);
            OtherUserCase.getInstance().clickCheckBoxPolicy();
        });
        actionLanguage();
    }

    private void actionLanguage() {
        binding.spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (isInitLanguage) {
                    isInitLanguage = false;
                    return;
                }

                // Later selections store the chosen LanguageSdk through LocaleHelper, always
                // passing false.
                LanguageSdk languageSdk = (LanguageSdk) adapterView.getItemAtPosition(position);
                LocaleHelper.getInstance().setLanguageSdk(languageSdk, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sends the same click twice under event af_click_login: once as a Bundle to trackingEvent and
     * once as JSON to trackingVLive. For example, trackingClick("google") sends af_click_button =
     * "google" both ways.
     */
    private void trackingClick(String button) {
        Bundle params = new Bundle();
        params.putString("af_click_button", button);
        TrackingFactory.getInstance().trackingEvent("af_click_login", params);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("af_click_button", button);
        TrackingFactory.getInstance().trackingVLive("af_click_login", jsonObject);
    }

    /**
     * Finds the register phrase inside the full message, then marks from..to bold and
     * highlight-colored and everything after it gray. For example, if the phrase starts at index
     * 20 and is 6 characters long, from is 20 and to is 26, so indices 20–25 are highlighted.
     */
    private void bindTextRegister() {
        String text = getString(R.string.text_message_register);
        String textRegister = getString(R.string.text_message_register_show);

        int from = text.indexOf(textRegister);
        int to = from + textRegister.length();
        SpannableString spannableString = new SpannableString(text);

        ForegroundColorSpan highlightColor = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_0065));
        spannableString.setSpan(highlightColor, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan styleBold = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleBold, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan gray = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_7F7F));
        // The gray span starts at to + 1, so the one character right after the phrase gets neither
        // color span.
        spannableString.setSpan(gray, to + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.textRegister.setText(spannableString);
    }

    /**
     * The icon is picked from the state before the flip: with isSavePassword true it shows the
     * inactive icon and the flag becomes false, so the icon always matches the new flag.
     */
    private void setIcSavePassword(ImageView view) {
        int ic = isSavePassword ? R.drawable.ic_check_box_inactive : R.drawable.ic_checkbox_active;
        isSavePassword = !isSavePassword;

        view.setImageResource(ic);
    }

    private void setIcAgreeTerms(ImageView view) {
        int ic = isAgreeTerms ? R.drawable.ic_check_box_inactive : R.drawable.ic_checkbox_active;
        isAgreeTerms = !isAgreeTerms;

        view.setImageResource(ic);
    }

    private void hideError() {
        hideTextError(binding.txtError);
        hideBackgroundError(binding.layoutUserNameParent);
        hideBackgroundError(binding.layoutPasswordParent);
    }

    /**
     * Picks the display from the error's type. TextError also marks the user-name or password
     * field, depending on getTypeTextError, before showing the message under the form; the other
     * cases mark no field.
     */
    private void showError(ErrorResource errorResource) {
        if (binding == null) {
            return;
        }

        switch (errorResource.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(errorResource.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            case TextError:
                switch (errorResource.getTypeTextError()) {
                    case UserName:
                        setBackgroundError(binding.layoutUserNameParent);
                        break;
                    case Password:
                        setBackgroundError(binding.layoutPasswordParent);
                        break;
                    default:
                        break;
                }
                showTextError(binding.txtError, errorResource.getMessage());
                break;
            default:
                break;
        }
    }

    /**
     * The user name is lowercased before sending; the password is sent exactly as typed.
     */
    private void loginAccount() {
        AuthUserCase.getInstance().login(
                binding.userNameLogin.getText().toString().toLowerCase(),
                binding.passwordLogin.getText().toString(),
                isAgreeTerms,
                isSavePassword,
                this::onLoginResult);
    }

    private void loginAsGuest() {
        // Guest, Google and Facebook login pass only the terms flag; isSavePassword is used only
        // by account login.
        AuthUserCase.getInstance().loginAsGuest(isAgreeTerms, this::onLoginResult);
    }

    private void loginGoogle() {
        AuthUserCase.getInstance().loginGoogle(isAgreeTerms, this::onLoginResult);
    }

    private void loginFacebook() {
        AuthUserCase.getInstance().loginFacebook(isAgreeTerms, this::onLoginResult);
    }

    /**
     * Shared callback for every login path. LOADING shows the loader; SUCCESS hides it, toasts the
     * returned string and closes the navigation activity; ERROR hides it and passes the error to
     * showError. Any other status is ignored.
     */
    private void onLoginResult(Resource<String> stringResource) {
        switch (stringResource.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS: {
                hideLoading();
                ToastExt.showToastTop(stringResource.getData());
                AppNavigator.finishNavigationActivity();
                break;
            }
            case ERROR: {
                hideLoading();
                showError(stringResource.getErrorResource());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Gives the login card 85% of the parent's width and 65% of its height. It animates to the
     * start state only when coming from landscape, and jumps there without animation otherwise.
     */
    @Override
    protected void rotatePortrait() {
        if (binding == null) {
            AppNavigator.finishNavigationActivity();
            return;
        }

        binding.viewBackground.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bgr_layout_parent));

        // Cloning the parent's current constraints first means only the two percent sizes change
        // when the set is applied.
        ConstraintSet set = new ConstraintSet();
        set.clone(binding.parentLayoutLogin);
        set.constrainPercentWidth(binding.subParentLayoutLogin.getId(), 0.85f);
        set.constrainPercentHeight(binding.subParentLayoutLogin.getId(), 0.65f);
        set.applyTo(binding.parentLayoutLogin);

        if (!isOrientationPortrait) {
            isOrientationPortrait = true;
            binding.subParentLayoutLogin.transitionToStart();
        } else {
            binding.subParentLayoutLogin.jumpToState(R.id.start);
        }
    }

    /**
     * Mirrors rotatePortrait, with an 80% by 80% card, the gray background and the end state.
     */
    @Override
    protected void rotateLandscape() {
        if (binding == null) {
            AppNavigator.finishNavigationActivity();
            return;
        }

        binding.viewBackground.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bgr_gray_login));

        ConstraintSet set = new ConstraintSet();
        set.clone(binding.parentLayoutLogin);
        set.constrainPercentWidth(binding.subParentLayoutLogin.getId(), 0.80f);
        set.constrainPercentHeight(binding.subParentLayoutLogin.getId(), 0.80f);
        set.applyTo(binding.parentLayoutLogin);

        if (isOrientationPortrait) {
            isOrientationPortrait = false;
            binding.subParentLayoutLogin.transitionToEnd();
        } else {
            binding.subParentLayoutLogin.jumpToState(R.id.end);
        }
    }
}
