/*
 * Retrofit service whose calls post the given map as form fields to paths relative to HOST_URL and
 * parse the reply as a CommonEntity. Each returned Observable sends its request only when
 * subscribed, for example through HttpUtil.getHttpResult.
 */
package com.solnelor.huishouuser.net;

import com.solnelor.huishouuser.bean.ThirdLoginBean;
import com.solnelor.huishouuser.bean.VersionBean;
import com.solnelor.huishouuser.net.requestEntity.CommonEntity;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface HomeApi {
    @FormUrlEncoded
    @POST("index.php?ctrl=wxsite&action=checkversion")
    Observable<CommonEntity<VersionBean>> checkversion(@FieldMap Map<String, String> params);

    // 第三方（微信）登录
    @FormUrlEncoded
    @POST("index.php?ctrl=wxsite&action=thirdlogin")
    Observable<CommonEntity<ThirdLoginBean>> thirdlogin(@FieldMap Map<String, String> params);
}
