/*
 * Retrofit interface with a single GET to appweb.php that fetches version info in a JsonResult.
 */
package com.solnorel.procg.net.api;

import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.VersionInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface VersionApi {

    @GET("appweb.php?m=version")
    Observable<JsonResult<VersionInfo>> getVersionInfo();
}
