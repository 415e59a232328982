package uf;

import android.content.Context;

import com.melvenix.android.dao.MyCompanyDataHelper;

/**
 * Whether the signed-in user belongs to no company yet (then the app offers to create or join
 * one). Reads the database; call off the main thread.
 */
public final class CompanyChecker {

    private static final CompanyChecker INSTANCE = new CompanyChecker();

    private CompanyChecker() {
    }

    public static CompanyChecker getInstance() {
        return INSTANCE;
    }

    public boolean hasNoCompany(Context context) {
        return new MyCompanyDataHelper(context).queryAll().isEmpty();
    }
}
