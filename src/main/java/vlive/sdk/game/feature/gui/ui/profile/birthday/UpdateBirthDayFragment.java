/*
 * Lets the user see and change their birthday. The field is prefilled from the cached user.
 * Tapping it passes its text and the field itself to the inherited date dialog. The update button
 * sends the field text to AuthUserCase. The callback shows a loader. On success the returned
 * message appears in a one-button dialog whose action pops this screen. On error the message goes
 * to a toast, a dialog or the inline text. On rotation the inner layout is resized by a width
 * percentage.
 */
package vlive.sdk.game.feature.gui.ui.profile.birthday;

import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintSet;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.InfoUserCase;
import vlive.sdk.game.model.UserWrapper;
import vlive.sdk.game.utils.AppDateTimeFormatter;

public class UpdateBirthDayFragment extends BaseFragment<UpdateBirthDayBindingExt> {
    @Override
    protected UpdateBirthDayBindingExt createBinding() {
        return new UpdateBirthDayBindingExt(R.layout.fragment_update_birth_day);
    }

    @Override
    protected void initView() {
        // The cached user may be null or have no birthday; in either case nothing is written to
        // the field here and it keeps its layout text.
        final UserWrapper userWrapper = InfoUserCase.getInstance().getUserWrapper();
        if (userWrapper != null && !TextUtils.isEmpty(userWrapper.getBirthday())) {
            bindTextIfNeed(binding.editBirthday, AppDateTimeFormatter.formatDate(userWrapper.getBirthday()));
        }
        bindLogo(binding.logo);
    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(view -> AppNavigator.popBackStack());
        binding.btnUpdate.setOnClickListener(view -> updateBirthday());
        binding.editBirthday.setOnClickListener(view -> showDialogDate(binding.editBirthday.getText().toString(), binding.editBirthday));
    }

    private void updateBirthday() {
        // The displayed text is sent as-is: either the formatted form from initView or what the
        // date dialog wrote. An untouched empty field sends an empty string, and no check happens
        // in this fragment.
        AuthUserCase.getInstance().updateBirthday(binding.editBirthday.getText().toString(), resource -> {
            switch (resource.getStatus()) {
                // Each status arrives on its own call. SUCCESS and ERROR both hide the loader that
                // LOADING showed.
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    // The returned data becomes the dialog text. Confirming pops this screen, and
                    // no second action is given.
                    DialogExt.getInstance().showDialogAction(resource.getData(), DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::popBackStack, null);
                    break;
                case ERROR:
                    hideLoading();
                    showError(resource.getErrorResource());
                    break;
            }
        });
    }

    /**
     * The error's own display type picks how it is shown. A type not listed in this switch shows
     * nothing.
     */
    private void showError(ErrorResource errorResource) {
        switch (errorResource.getTypeShowError()) {
            case Toast:
                ToastExt.showToastBottom(errorResource.getMessage());
                break;
            case DialogOneAction:
                DialogExt.getInstance().showDialogAction(errorResource.getMessage(), DialogType.NORMAL_ONE_ACTION_DIALOG, null, null);
                break;
            case TextError:
                showTextError(binding.textError, errorResource.getMessage());
                break;
        }
    }

    /**
     * Portrait lets the inner layout span the full parent width. clone copies the current
     * constraints, so only the percentage changes before applyTo.
     */
    @Override
    protected void rotatePortrait() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 1F);
        constraintSet.applyTo(binding.parentLayout);
    }

    /**
     * Landscape narrows the inner layout to half the parent width; for example, 0.5 of an 800 px
     * parent is 400 px.
     */
    @Override
    protected void rotateLandscape() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.parentLayout);
        constraintSet.constrainPercentWidth(binding.subParentLayout.getId(), 0.5f);
        constraintSet.applyTo(binding.parentLayout);
    }
}
