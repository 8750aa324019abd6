/*
 * Declares the server endpoints as a Retrofit interface. Each method maps to one relative path
 * under the base URL given to the Retrofit builder, and returns a Call that the caller runs with
 * execute or enqueue; the response is parsed into the named model type. Most POST endpoints take
 * the request body as a prebuilt JSON string and mark it with a fixed JSON Content-Type header.
 * Every method from updateprofile onward takes the Authorization header value as a parameter and
 * sends it exactly as passed, so the caller must add any scheme prefix. The earlier registration,
 * login, password and app-data calls send no Authorization header.
 */
package com.valleza.nasob12.Retrofit;

import com.valleza.nasob12.Model.AddDosageRecordModel;
import com.valleza.nasob12.Model.AddMemberModel;
import com.valleza.nasob12.Model.AllDosageGetModel1;
import com.valleza.nasob12.Model.ApplicationDetailModel;
import com.valleza.nasob12.Model.AuthenticationModel;
import com.valleza.nasob12.Model.ChangePwdModel;
import com.valleza.nasob12.Model.DosageStatusUpdateModel;
import com.valleza.nasob12.Model.DosageUpdateModel;
import com.valleza.nasob12.Model.FeedbackModel;
import com.valleza.nasob12.Model.ForgotChangePasswordModel;
import com.valleza.nasob12.Model.ForgotPasswordModel;
import com.valleza.nasob12.Model.GetDosageRecord;
import com.valleza.nasob12.Model.GetMemberModel;
import com.valleza.nasob12.Model.LoginModel;
import com.valleza.nasob12.Model.NewDosageHistory;
import com.valleza.nasob12.Model.RegistrationModel;
import com.valleza.nasob12.Model.RemoveModelClass;
import com.valleza.nasob12.Model.UpdateMemberModel;
import com.valleza.nasob12.Model.UpdateUserModel;
import com.valleza.nasob12.Model.UploadImageModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface API {
    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL and keeps
     * any path segment the base URL already ends with.
     */
    @Headers("Content-Type: application/json")
    @POST("register")
    Call<RegistrationModel> REGISTRATION_MODEL_CALL(@Body String bodyregister);

    /**
     * This call shares the RegistrationModel response type with register, so callers can handle a
     * normal sign-up reply and a social sign-in reply with the same model.
     */
    @Headers("Content-Type: application/json")
    @POST("social_login")
    Call<RegistrationModel> SOCIAL_LOGIN_MODEL_CALL(@Body String bodyregister);

    @Headers("Content-Type: application/json")
    @POST("login_check")
    Call<LoginModel> LOGIN_MODEL_CALL(@Body String bodylogin);

    @Headers("Content-Type: application/json")
    @POST("forgot_pass")
    Call<ForgotPasswordModel> FORGOT_PASSWORD_MODEL_CALL(@Body String forgotbody);

    @Headers("Content-Type: application/json")
    @POST("forgot_change_pass")
    Call<ForgotChangePasswordModel> FORGOT_CHANGE_PASSWORD_MODEL_CALL(@Body String forgotchangepassbody);

    @Headers("Content-Type: application/json")
    @POST("app_data_by_user_type")
    Call<ApplicationDetailModel> APPLICATION_DETAIL_MODEL_CALL(@Body String appbody);

    @Headers("Content-Type: application/json")
    @POST("forgot_auth")
    Call<AuthenticationModel> AUTHENTICATION_MODEL_CALL(@Body String authbody);

    @Headers("Content-Type: application/json")
    @POST("updateprofile")
    Call<UpdateUserModel> UPDATE_USER_MODEL_CALL(@Header("Authorization") String header,@Body String userbody);

    @Headers("Content-Type: application/json")
    @POST("remove_member")
    Call<RemoveModelClass> REMOVE_MODEL_CLASS_CALL(@Header("Authorization") String header,@Body String userbody);

    @Headers("Content-Type: application/json")
    @POST("editmember")
    Call<UpdateMemberModel> UPDATE_MEMBER_MODEL_CALL(@Header("Authorization") String header,@Body String bodyupdate);

    @Headers("Content-Type: application/json")
    @POST("changepassword")
    Call<ChangePwdModel> CHANGE_PWD_MODEL_CALL(@Header("Authorization") String header,@Body String changepwdbody);

    @Headers("Content-Type: application/json")
    @POST("patientdosage")
    Call<AddDosageRecordModel> ADD_DOSAGE_RECORD_MODEL_CALL(@Header("Authorization") String header,@Body String addrecordbody);

    @Headers("Content-Type: application/json")
    @POST("update_dosage_time")
    Call<DosageUpdateModel> DOSAGE_UPDATE_MODEL_CALL(@Header("Authorization") String header, @Body String DosageUpdateBody);

    @Headers("Content-Type: application/json")
    @POST("update_dosage_status")
    Call<DosageStatusUpdateModel> DOSAGE_STATUS_UPDATE_MODEL_CALL(@Header("Authorization") String header, @Body String DosageStatueUpdateBody);

    /**
     * This is a multipart request. The image must arrive as a MultipartBody.Part already built
     * with its own form-data name and filename. user_type and p_m_id are named here and sent as
     * RequestBody parts. No JSON Content-Type is set, because Retrofit writes the multipart header
     * with its boundary itself.
     */
    @Multipart
    @POST("profile_upload")
    Call<UploadImageModel> UPLOAD_IMAGE_MODEL_CALL(@Header("Authorization") String authheader, @Part MultipartBody.Part Image, @Part("user_type") RequestBody usertype,@Part("p_m_id") RequestBody pmimg);

    @Headers("Content-Type: application/json")
    @POST("add_member")
    Call<AddMemberModel> ADD_MEMBER_MODEL_CALL(@Header("Authorization") String addmemberheader,@Body String addmemberbody);

    /**
     * A GET carries no body, so this Content-Type header describes nothing that is sent. The
     * Authorization value is the only input the call takes.
     */
    @GET("get_detail")
    @Headers("Content-Type: application/json")
    Call<AllDosageGetModel1> ALL_DOSAGE_GET_MODEL_1_CALL(@Header("Authorization") String header);

    /**
     * Like get_detail, this is a body-less GET that takes only the Authorization value.
     */
    @GET("getallmembers")
    @Headers("Content-Type: application/json")
    Call<GetMemberModel> GET_MEMBER_MODEL_CALL(@Header("Authorization") String header);

    @Headers("Content-Type: application/json")
    @POST("add_feedback")
    Call<FeedbackModel> FEEDBACK_MODEL_CALL(@Header("Authorization") String header,@Body String feedbackbody);

    @Headers("Content-Type: application/json")
    @POST("getdosageiddwise")
    Call<GetDosageRecord> GET_DOSAGE_RECORD_CALL(@Header("Authorization") String header,@Body String dosarec);

    /**
     * This call has the same parameter shape as getdosageiddwise but is parsed into
     * NewDosageHistory instead of GetDosageRecord.
     */
    @Headers("Content-Type: application/json")
    @POST("dosagehistory")
    Call<NewDosageHistory> NEW_DOSAGE_HISTORY_CALL(@Header("Authorization") String header,@Body String dosarec);

}
