package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

/**
 * The page reports that it has new data; the host keeps the latest report for as long as it shows
 * the page.
 */
public class NewDataReportOperation extends BaseOperation<IProguard> {

    /** The page's latest report: its data (JSON text) and when it came. */
    public static class NewDataReport {
        public String data;
        public long time;
    }

    /** The host that keeps the report. */
    public interface ReportProvider {
        NewDataReport getReport();
    }

    private ReportProvider provider;

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof ReportProvider) {
            provider = (ReportProvider) obj;
        }
    }

    @Override
    protected void handleData(IProguard data) {
        if (provider == null) {
            failWithMessage("not supported");
            return;
        }
        NewDataReport report = provider.getReport();
        report.data = jsonData;
        report.time = System.currentTimeMillis();
        succeed(null);
    }
}
