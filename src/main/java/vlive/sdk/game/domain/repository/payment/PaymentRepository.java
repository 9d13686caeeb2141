/*
 * Wraps the payment service: it fetches the client IP into shared preferences, creates an order
 * and confirms a Play Billing purchase. The shared instance builds PaymentApi from the factory's
 * payment Retrofit. createPayment and confirmPayment read the access token from tokenManager and
 * put it in the body as "jwt". When that token is empty, they return without calling the consumer.
 * All three methods post through the inherited callApi and map its result to a Resource.
 */
package vlive.sdk.game.domain.repository.payment;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.model.CreateOrderWrapper;
import vlive.sdk.game.utils.SharedPreferencesSdk;

public class PaymentRepository extends BaseRepository {
    private static PaymentRepository paymentRepository;
    /**
     * Stays null when the factory has no payment Retrofit, which isRepositoryCreated reports as
     * false.
     */
    private PaymentApi paymentApi;

    public PaymentRepository() {
        Retrofit retrofit = RetrofitFactory.getInstance().getPaymentRetrofit();
        if (retrofit == null) return;
        paymentApi = retrofit.create(PaymentApi.class);
    }

    /**
     * Only the first call constructs the repository. Later calls return that same instance.
     */
    public static PaymentRepository getInstance() {
        if (paymentRepository == null) {
            paymentRepository = new PaymentRepository();
        }
        return paymentRepository;
    }

    @Override
    public boolean isRepositoryCreated() {
        return paymentApi != null;
    }


    /**
     * The consumer only ever gets success(true) or success(false), never an error. It gets true
     * only when a non-empty IP string came back and was saved. An empty body or an ERROR status
     * gives false. When the API was not built, no callback happens.
     */
    public void getIpV4Api(Consumer<Resource<Boolean>> consumer) {
        if (paymentApi == null) return;
        callApi(paymentApi.getIpV4(), resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                if (!TextUtils.isEmpty(resource.getData())) {
                    SharedPreferencesSdk.getInstance().saveIpV4(resource.getData());
                    consumer.accept(Resource.success(true));
                } else {
                    consumer.accept(Resource.success(false));
                }
            }
            if (resource.getStatus() == Status.ERROR) {
                consumer.accept(Resource.success(false));
            }
        });
    }

    public void createPayment(String localProduct, String characterId, String serverId, Consumer<Resource<CreateOrderWrapper>> consumer) {
        String jwt = tokenManager.getAccessToken();
        if (TextUtils.isEmpty(jwt)) return;

        // The client id goes in twice, under "cid" and "client_id".
        Map<String, String> params = new HashMap<>();
        params.put("jwt", jwt);
        params.put("makercode", localProduct);
        params.put("characterId", characterId);
        params.put("serverId", serverId);
        params.put("os", getPlatformOS());
        params.put("cid", getClientId());
        params.put("client_id", getClientId());

        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(new JSONObject(params).toString(), JSON);
        callApi(paymentApi.createPayment(body), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<CreateOrderWrapper> apiResponse = resource.getData();
                    // This endpoint treats code 0 as success. The server message is passed on as
                    // the error text otherwise.
                    if (apiResponse.getCode() == 0) {
                        consumer.accept(Resource.success(apiResponse.getData()));
                    } else {
                        consumer.accept(Resource.error(apiResponse.getMessage()));
                    }
                    break;
                case ERROR:
                    // Transport failures go through the inherited handleError, not a bare
                    // Resource.error().
                    handleError(resource, consumer);
                    break;
            }
        });
    }

    public void confirmPayment(String b_Code, Purchase purchase, String characterId, String serverId, Consumer<Resource<String>> consumer) {
        String jwt = tokenManager.getAccessToken();
        if (TextUtils.isEmpty(jwt)) return;

        Map<String, String> params = new HashMap<>();
        params.put("jwt", jwt);
        // b_Code is sent as transId, while the purchase token is sent as b_code.
        params.put("transId", b_Code);
        params.put("b_code",purchase.getPurchaseToken());
        params.put("characterId", characterId);
        params.put("serverId", serverId);
        params.put("os", getPlatformOS());
        params.put("cid", getClientId());
        params.put("client_id", getClientId());
        // Only the first product id is sent as makercode. The key is left out when the purchase
        // lists no products.
        if(!purchase.getProducts().isEmpty()){
            params.put("makercode",purchase.getProducts().get(0));
        }


        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(new JSONObject(params).toString(), JSON);
        callApi(paymentApi.confirmPayment(body), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<Object> apiResponse = resource.getData();
                    if (apiResponse.getCode() == 0) {
                        // A successful confirmation delivers the server message as the data, not
                        // the response payload.
                        consumer.accept(Resource.success(apiResponse.getMessage()));
                    } else {
                        consumer.accept(Resource.error(apiResponse.getMessage()));
                    }
                    break;
                case ERROR:
                    // Unlike createPayment, a transport failure here gives a generic error with no
                    // message.
                    consumer.accept(Resource.error());
                    break;
            }
        });
    }


}
