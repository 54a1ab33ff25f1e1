/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each method only describes a
 * request. Retrofit builds a Call whose execution elsewhere returns the body parsed into
 * ResponseBodyUtil with the shown payload type. Most methods send the session token in a "token"
 * header, while randRegister and changeImage send none. Methods marked FormUrlEncoded send their
 * Field parameters as a form body, which Retrofit requires before Field can be used. Those without
 * it send nothing beyond the header.
 */
package com.alralin.service_api;

import com.alralin.body.BaseConfigBody;
import com.alralin.body.CategoryBody;
import com.alralin.body.DramaBody;
import com.alralin.body.DramaBody2;
import com.alralin.body.DtBody;
import com.alralin.body.HbTxBody;
import com.alralin.body.MoneyBody;
import com.alralin.body.ProfitBody;
import com.alralin.body.RwBody;
import com.alralin.body.SignBody;
import com.alralin.body.UserBody;
import com.alralin.body.VipTabBody;
import com.alralin.body.WithdrawHistoryBody;
import com.alralin.service_api.utils.ResponseBodyUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface Api {
	
	//开通会员广告模块
	//获取会员会员tab列表数据
	@GET("addons/vip/api.index/index")
	Call<ResponseBodyUtil<VipTabBody>> vipTab(@Header("token") String token);
	//提交创建会员订单
	@FormUrlEncoded
	@POST("addons/vip/api.order/submit")
	Call<ResponseBodyUtil<Object>> submit(@Header("token") String token,@Field("paytype")String paymentType,@Field("level")String levelCode,@Field("days")String days,@Field("method")String method);
	//每日任务模块
	//获取任务列表
	@POST("api/dailytask/list_user")
	Call<ResponseBodyUtil<List<RwBody>>> rwList(@Header("token") String token);
	//领取提现任务
	@FormUrlEncoded
	@POST("api/dailytask/draw")
	Call<ResponseBodyUtil<MoneyBody>> taskDraw(@Header("token") String token, @Field("id") int id,@Field("is_view_adv")int isViewAdv);
	//提现列表
	@POST("api/dailytask/withdraw_list")
	Call<ResponseBodyUtil<List<HbTxBody>>> withdraw_list(@Header("token") String token);

	//签到模块
	@FormUrlEncoded
	@POST("api/signin/dosign")
	Call<ResponseBodyUtil<MoneyBody>> doSign(@Header("token") String token,@Field("is_view_adv")int isViewAdv);
	//收益明细列表
	@POST("api/signin/profit_lists")
	Call<ResponseBodyUtil<List<ProfitBody>>> profitLists(@Header("token") String token);
	//可提现样式列表
	@POST("api/signin/lists")
	Call<ResponseBodyUtil<SignBody>> signinLists(@Header("token") String token);
	//签到提现
	@FormUrlEncoded
	@POST("api/signin/draw")
	Call<ResponseBodyUtil<MoneyBody>> signin(@Header("token") String token,@Field("id") int id,@Field("is_view_adv")int isViewAdv);

	//题库模块
	@FormUrlEncoded
	@POST("api/qbank.index/tests")
	Call<ResponseBodyUtil<DtBody>> tests(@Header("token") String token,   @Field("unit_id") Integer unit_id,@Field("page") Integer page,@Field("limit") Integer limit);

	//基础模块
	@GET("api/user/info")
	Call<ResponseBodyUtil<UserBody.UserInfo>> userInfo(@Header("token") String token);
	/**
	 * Sends the amount as a float form field together with apikey and timestamp fields, whose
	 * values are built by the caller.
	 */
	@FormUrlEncoded
	@POST("api/user/withdraw")
	Call<ResponseBodyUtil<MoneyBody>> withdraw( @Header("token") String token,@Field("type") String type,@Field("id") int id,@Field("money")float money,@Field("apikey")  String apikey,@Field("timestamp")  String timestamp);
	/**
	 * Paged withdrawal history with page and limit as ints, returning one WithdrawHistoryBody.
	 */
	@FormUrlEncoded
	@POST("api/user/withdraw_list")
	Call<ResponseBodyUtil<WithdrawHistoryBody>> withdraw_history( @Header("token") String token,@Field("page") int page,@Field("limit") int limit);

	//播放模块
	//随机注册
	@FormUrlEncoded
	@POST("api/user/rand_register")
	Call<ResponseBodyUtil<UserBody>> randRegister(@Field("source") String source, @Field("os")String os, @Field("device_id")String device_id);
	@POST("api/common/base")
	Call<ResponseBodyUtil<BaseConfigBody>> baseConfig(@Header("token") String token);
	@POST("api/video/category")
	Call<ResponseBodyUtil<List<CategoryBody>>> categories(@Header("token") String token);
	/**
	 * Several methods post to the same api/video/list path and differ only in which fields they
	 * send; Retrofit leaves out any Field whose value is null, so a null keyword or flag is simply
	 * not sent.
	 */
	@FormUrlEncoded
	@POST("api/video/list")
	Call<ResponseBodyUtil<DramaBody2>> dramaList(@Header("token") String token,@Field("flag") String flag, @Field("source")String source,@Field("keyword") String keyword, @Field("page")int page, @Field("limit")int limit);

	/**
	 * Filters the list by an is_vip integer instead of a flag or keyword.
	 */
	@FormUrlEncoded
	@POST("api/video/list")
	Call<ResponseBodyUtil<DramaBody2>> dramaVipList(@Header("token") String token,@Field("source")String source,@Field("is_vip")int isVip, @Field("page")int page, @Field("limit")int limit);
	/**
	 * Filters by category_id, passed as a string.
	 */
	@FormUrlEncoded
	@POST("api/video/list")
	Call<ResponseBodyUtil<DramaBody2>> dramaCategoryList(@Header("token") String token,@Field("category_id") String categoryId,@Field("source")String source, @Field("page") int page,@Field("limit") int limit);
	/**
	 * Same path filtered by flag only, without a keyword.
	 */
	@FormUrlEncoded
	@POST("api/video/list")
	Call<ResponseBodyUtil<DramaBody2>> dramaOtherList(@Header("token") String token,
													@Field("flag") String flag,
													@Field("source")String source,
													@Field("page")int page,
													@Field("limit")int limit);

	/**
	 * Looks a drama up by third_id and returns a single video object nested in DramaBody.
	 */
	@FormUrlEncoded
	@POST("api/video/detail")
	Call<ResponseBodyUtil<DramaBody.DramaData.Video>> dramaDetail(@Header("token") String token,
																  @Field("third_id")String thirdId);
	/**
	 * Carries no token header, unlike the neighbouring video calls.
	 */
	@FormUrlEncoded
	@POST("api/video/edit")
	Call<ResponseBodyUtil<Object>> changeImage(@Field("id") String videoId,@Field("cover_image")String coverImage, @Field("source") String source);
	/**
	 * Records a video event of the given type with chapter_id and a video_info string.
	 */
	@FormUrlEncoded
	@POST("api/video/event")
	Call<ResponseBodyUtil<Object>> dramaEvent(@Header("token") String token,
											  @Field("type") String type,
											  @Field("third_video_id") String third_video_id,
											  @Field("video_info") String video_info,
											  @Field("chapter_id") int chapter_id);
	/**
	 * Overload of the previous dramaEvent that adds is_finish; both post to api/video/event, so
	 * the server sees that field only when this one is used.
	 */
	@FormUrlEncoded
	@POST("api/video/event")
	Call<ResponseBodyUtil<Object>> dramaEvent(@Header("token") String token,
											  @Field("type") String type,
											  @Field("third_video_id") String third_video_id,
											  @Field("video_info") String video_info,
											  @Field("chapter_id") int chapter_id,
											  @Field("is_finish") int is_finish);
	/**
	 * Undoes an event of the given type for one third_video_id.
	 */
	@FormUrlEncoded
	@POST("api/video/event_cancel")
	Call<ResponseBodyUtil<Object>> dramaCancelEvent(@Header("token") String token,
															@Field("type") String type,
															@Field("third_video_id") String third_video_id);
	/**
	 * Posts the video's ids, chapter, play_time and finish state with apikey, timestamp and
	 * is_view_adv; third_video_id is a long here, while other calls pass it as a string.
	 */
	@FormUrlEncoded
	@POST("api/user/draw_money_redpacket")
	Call<ResponseBodyUtil<MoneyBody>> drawmoneyRedpacket( @Header("token") String token,@Field("type") String type, @Field("video_id") int video_id,
														  @Field("third_video_id")  long third_video_id,
														  @Field("chapter_id")  int chapter_id,
														  @Field("play_time")  int play_time,
														  @Field("is_finish")  int is_finish,
														  @Field("apikey")  String apikey,
														  @Field("timestamp")  String timestamp,
														  @Field("is_view_adv")  int is_view_adv);
	/**
	 * Paged like the other list calls with page and limit, but returns DramaBody rather than
	 * DramaBody2.
	 */
	@FormUrlEncoded
	@POST("api/user/video_play_list")
	Call<ResponseBodyUtil<DramaBody>> dramaPlayList( @Header("token") String token,@Field("page") int page,@Field("limit") int limit);
	@FormUrlEncoded
	@POST("api/user/video_chasing_list")
	Call<ResponseBodyUtil<DramaBody>> dramaChasingList( @Header("token") String token, @Field("page") int page,@Field("limit") int limit);
	/**
	 * Sends all ids in one string field.
	 */
	@FormUrlEncoded
	@POST("api/video/playlogs_remove")
	Call<ResponseBodyUtil<Object>> dramaPlayRemove( @Header("token") String token,@Field("ids") String  ids);



}
