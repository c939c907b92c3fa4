/*
 * Retrofit callback for setting up a visit. On success it stores the returned visit hash, and the
 * visitor hash if present, in the request interceptor's static fields and in shared preferences,
 * along with the country id. Failures are only logged.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VisitSetupCallback implements Callback<Visit> {

    final SetupVisitJob job;

    public VisitSetupCallback(SetupVisitJob job) {
        this.job = job;
    }

    @Override
    public void success(Visit visit, Response response) {
        saveVisit(visit, response);
    }

    public void saveVisit(Visit visit, Response response) {
        // A null visit or a blank hash skips everything, so the visitor and country are never
        // saved without a visit hash.
        if (visit != null && StringUtils.isNotBlank(visit.getHash())) {
            UdemyAPIRequestInterceptor.visitToken = visit.getHash();
            job.application.addToSharedPref("com.veltaren.android.sa.qualityManagementFun.visit", UdemyAPIRequestInterceptor.visitToken);

            // The refresh timer is updated only after a valid visit hash has been stored.
            SetupVisitJob.updateVisitRefreshTimer(job.application);

            // A missing or blank visitor hash leaves the previous visitorToken unchanged.
            if (visit.getVisitor() != null && StringUtils.isNotBlank(visit.getVisitor().getHash())) {
                UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
                job.application.addToSharedPref("com.veltaren.android.sa.qualityManagementFun.visitor", UdemyAPIRequestInterceptor.visitorToken);
            }

            if (visit.getCountry() != null && StringUtils.isNotBlank(visit.getCountry().getId())) {
                job.application.addToSharedPref("com.veltaren.android.sa.qualityManagementFun.country", visit.getCountry().getId());
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        L.e(error);
    }
}
