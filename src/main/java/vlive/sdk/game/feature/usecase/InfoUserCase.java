/*
 * Manages the signed-in user's profile: it fetches full user info, caches the resulting
 * UserWrapper in memory and sends profile updates. After login, checkUpdateUser sends the user
 * either to the profile completion screen or on to the countdown check. updateFullUserInfo
 * throttles the call, checks the age, converts the dates and maps the repository's result to
 * localized messages for its callback.
 */
package vlive.sdk.game.feature.usecase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.model.UserWrapper;

public class InfoUserCase extends BaseUserCase {
    private static InfoUserCase instance;
    private static final String TAG = "AuthUseCase";
    /**
     * Cached copy, set by checkUpdateUser and updateUserProfile and cleared by clearUserWrapper.
     * getUserProfile does not touch it.
     */
    private UserWrapper userWrapper;

    public static InfoUserCase getInstance() {
        if (instance == null) {
            instance = new InfoUserCase();
        }
        return instance;
    }

    public void checkUpdateUser() {
        AuthRepository.getInstance().getFullUserInfo(userWrapperResource -> {
            // Statuses other than SUCCESS are ignored, so nothing is navigated on failure.
            if (userWrapperResource.getStatus() == Status.SUCCESS) {
                userWrapper = userWrapperResource.getData();
                if (!userWrapperResource.getData().isUserUpdatedInfo()) {
                    AppNavigator.openUpdateFullUserInfo();
                    return;
                }
                // The navigation activity is closed before the countdown check, which may open its
                // own screen.
                AppNavigator.finishNavigationActivity();
                CountDownUserCase.getInstance().openCountDown();
            }
        });
    }


    public void getUserProfile(Consumer<Resource<UserWrapper>> callback) {
        AuthRepository.getInstance().getFullUserInfo(callback);
    }
    public UserWrapper getUserWrapper() {
        return userWrapper;
    }


    public void updateUserProfile(UserWrapper userWrapper) {
        this.userWrapper = userWrapper;
        UpdateInfoEventUserCase.getInstance().updateUserInfo(userWrapper);
    }

    public void clearUserWrapper() {
        this.userWrapper = null;
    }


    public void updateFullUserInfo(String fullName, String dateOfBirth, String address, String dateIssued, String issuedPlace, String citizenId, Consumer<Resource<String>> callback) {

        // A throttled call returns without invoking the callback, so the caller gets no result at
        // all.
        if (isFastAction()) {
            return;
        }

        if (!checkAge(dateOfBirth)) {
            callback.accept(Resource.errorDialogOneAction(validationHandle.getString(R.string.text_message_update_user_info_age_error)));
            return;
        }

        // Both dates go from dd/MM/yyyy to yyyy-MM-dd. dateIssued becomes null if it fails to
        // parse, while dateOfBirth has already parsed in checkAge.
        AuthRepository.getInstance().updateFullUserInfo(fullName, convertTypeDate(dateOfBirth), address, convertTypeDate(dateIssued), issuedPlace, citizenId, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    callback.accept(Resource.loading());
                    break;
                case SUCCESS:
                    callback.accept(Resource.success(validationHandle.getString(R.string.text_message_update_user_info_success)));
                    break;
                case ERROR:
                    callback.accept(Resource.errorDialogOneAction(validationHandle.getString(R.string.text_message_update_user_info_failure)));
                    break;
                // Any other status is dropped without calling the callback.
                default:
                    break;
            }
        });

    }

    /**
     * Counts the full years between the given date and today, minus one if this year's birthday
     * has not come yet. Example: someone born on the 15th of this month 18 years ago, checked on
     * the 10th, gets a year difference of 18 that drops to 17, so the result is false. Input that
     * fails to parse also yields false.
     */
    private boolean checkAge(String dateString) {
        Calendar today = Calendar.getInstance();
        Calendar birthDate = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        try {
            birthDate.setTime(dateFormat.parse(dateString));

            int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);


            if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)) {
                age--;
            } else if (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }

            return age >= 18;

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

}
