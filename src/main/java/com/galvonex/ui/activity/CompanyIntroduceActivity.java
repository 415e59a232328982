package com.galvonex.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.android.domain.CompanyContact;
import com.yhej.yzj.R;

import image.ImageLoader;

/**
 * Shows one company (its name and logo), handed over as extra "BUNDLE_COMPANYCONTACT".
 */
public class CompanyIntroduceActivity extends AppCompatActivity {

    public static final String EXTRA_COMPANY = "BUNDLE_COMPANYCONTACT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_introduce);
        setTitle(R.string.company_introduce_title);
        CompanyContact company = (CompanyContact) getIntent().getSerializableExtra(EXTRA_COMPANY);
        if (company == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_company_introduce_name)).setText(company.name);
        ImageLoader.loadImage(this, company.photoUrl, (ImageView) findViewById(R.id.iv_company_introduce_logo));
    }
}
