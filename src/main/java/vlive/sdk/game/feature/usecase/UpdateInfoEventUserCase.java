/*
 * Tracks whether the logged-in user has verified phone and email and whether the matching rewards
 * were claimed, and opens the related screens. All methods work on one static
 * UpdateInfoEventState. Profile data fills the verified flags, and the gift-check response and
 * gift claims fill the gifted flags. isUpdatePhone and isUpdateEmail read the flags back.
 * checkCharacterGift loads the profile before asking for gift status, so a profile failure ends
 * navigation instead of querying gifts.
 */
package vlive.sdk.game.feature.usecase;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.model.CheckCharacterGiftDto;
import vlive.sdk.game.model.ReceiveGiftDto;
import vlive.sdk.game.model.UpdateInfoEventState;
import vlive.sdk.game.model.UserWrapper;

public class UpdateInfoEventUserCase {
    private static final String TAG = "UpdateInfoEventUserCase";

    private static UpdateInfoEventUserCase instance;
    /**
     * Static and final, so the flags persist for the process and are shared by every caller.
     * updateUserInfo and updateCheckCharacterGift ignore null input, leaving earlier values
     * untouched.
     */
    private final static UpdateInfoEventState updateInfoEventState = new UpdateInfoEventState();

    public static UpdateInfoEventUserCase getInstance() {
        if (instance == null) {
            instance = new UpdateInfoEventUserCase();
        }
        return instance;
    }

    public void updateUserInfo(UserWrapper user) {
        if (user == null) {
            return;
        }
        updateInfoEventState.setUpdatedPhone(user.getPhoneVerified());
        updateInfoEventState.setUpdateEmail(user.getEmailVerified());
    }

    public void updateCheckCharacterGift(CheckCharacterGiftDto dto) {
        if (dto == null) {
            return;
        }

        updateInfoEventState.setPhoneGifted(dto.getPhoneGifted());
        updateInfoEventState.setEmailGifted(dto.getEmailGifted());
    }

    public void openUpdateInfoEvent() {
        if (!AuthRepository.getInstance().isLogged()) {
            return;
        }
        // Set before the profile request, so it stays true even if the profile fetch fails or
        // returns no user.
        Constant.isShowUpdateInfoEvent = true;
        InfoUserCase.getInstance().getUserProfile(resource -> {
            final UserWrapper user;
            switch (resource.getStatus()) {
                case SUCCESS:
                    user = resource.getData();
                    if (user != null) {
                        // Accounts flagged by isNotAccountVtvLive go to the transfer intro instead
                        // of the event screen.
                        if (user.isNotAccountVtvLive()) {
                            AppNavigator.openTransferAccountIntro();
                        } else {
                            AppNavigator.openUpdateInfoEvent();
                        }
                    }
                    break;
                default:
                    break;
            }
        });
    }

    public void receiveGiftPhone(Consumer<Resource<ReceiveGiftDto>> callback) {
        HubRepository.getInstance().receiveGiftPhone(resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                ReceiveGiftDto dto = resource.getData();
                // A claim counts as gifted only if the response carries a transaction id. A
                // successful response without one sets the flag to false.
                updateInfoEventState.setPhoneGifted(dto.transactionId != null);
            }
            // After the state is updated, the callback always receives the raw resource, whatever
            // its status.
            callback.accept(resource);
        });
    }

    public void receiveGiftEmail(Consumer<Resource<ReceiveGiftDto>> callback) {
        HubRepository.getInstance().receiveGiftEmail(resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                ReceiveGiftDto dto = resource.getData();
                updateInfoEventState.setEmailGifted(dto.transactionId != null);
            }
            callback.accept(resource);
        });
    }

    public void checkCharacterGift(Consumer<CheckCharacterGiftDto> callback) {
        InfoUserCase.getInstance().getUserProfile(resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    HubRepository.getInstance().checkCharacterGift(giftResource -> {

                        // Only SUCCESS and ERROR reach the callback, with the DTO or with null;
                        // any other status leaves it uncalled.
                        if (giftResource.getStatus() == Status.SUCCESS) {
                            CheckCharacterGiftDto giftDto = giftResource.getData();
                            updateCheckCharacterGift(giftDto);
                            callback.accept(giftDto);
                        }

                        if (giftResource.getStatus() == Status.ERROR) {
                            callback.accept(null);
                        }
                    });
                    break;
                case ERROR:
                    // A profile failure closes the navigation activity, and the callback is never
                    // called.
                    AppNavigator.finishNavigationActivity();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Returns the verified-email flag stored by updateUserInfo.
     */
    public Boolean isUpdateEmail() {
        return updateInfoEventState.getUpdateEmail();
    }

    public Boolean isUpdatePhone() {
        return updateInfoEventState.getUpdatedPhone();
    }
}
