/*
 * Declares the server calls, each a form-encoded POST to the same relative path, api.php, resolved
 * against the base address that APIHandler gives Retrofit. Callers build a field map that names
 * the action, as History does with "history" and MainActivity with "login"; the declared return
 * type only chooses the Gson model that parses the reply. Calls made through APIHandler's service
 * run one at a time, because its client allows a single request at once.
 */
package com.ixvania.smx.cashzone.RestApi;

import com.ixvania.smx.cashzone.Models.AdList_Models;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.ApprovedList_Model;
import com.ixvania.smx.cashzone.Models.Level_Model;
import com.ixvania.smx.cashzone.Models.Message;
import com.ixvania.smx.cashzone.Models.OfferList_Model;
import com.ixvania.smx.cashzone.Models.Profile_Models;
import com.ixvania.smx.cashzone.Models.Question_Model;
import com.ixvania.smx.cashzone.Models.RefferalList_Model;
import com.ixvania.smx.cashzone.Models.RequestList_Model;
import com.ixvania.smx.cashzone.Models.ScoreBoard_Model;
import com.ixvania.smx.cashzone.Models.SpinDetails;
import com.ixvania.smx.cashzone.Models.Spindetails_model;
import com.ixvania.smx.cashzone.Models.Wallet_Model;

import java.util.Map;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The server's one endpoint; the form field "type" says what each call asks for.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("api.php")
    Call<Message> userRegister(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<Message> checkOTP(@FieldMap Map<String, String> fields);

    /**
     * MainActivity's sign-in call; the msg of the reply is compared with "success".
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<Message> login(@FieldMap Map<String, String> fields);

    /**
     * Same path as the calls above; only the map's "type" value and the Admob_Model parser tell
     * this call apart.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<Admob_Model> getSettings(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<AdList_Models> getAdList(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<Message> adView(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<Wallet_Model> getWallet(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<Profile_Models> getProfile(@FieldMap Map<String, String> fields);

    /**
     * getRequest returns a plain Message, while history returns the request list that History
     * shows.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<Message> getRequest(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<RequestList_Model> history(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<RefferalList_Model> getRefferalList(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<OfferList_Model> getOffer(@FieldMap Map<String, String> fields);

    /**
     * Shares OfferList_Model with getOffer, so both replies must use the offerList key.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<OfferList_Model> getOfferDetails(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<ApprovedList_Model> getOfferApprovedList(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<Level_Model> getLevels(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<Question_Model> getQuetions(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<ScoreBoard_Model> scoreBoard(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<Message> updateScore(@FieldMap Map<String, String> fields);

    /**
     * getSpinValues parses into Spindetails_model with a SpinValues list, whereas getSpinDetails
     * parses into SpinDetails with a single string.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<Spindetails_model> getSpinValues(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<SpinDetails> getSpinDetails(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api.php")
    Call<Message> setSpinValue(@FieldMap Map<String, String> fields);
}
