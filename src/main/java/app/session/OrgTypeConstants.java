/*
 * Supplies three organization type labels and, for each type, a list of industry labels, all
 * looked up through ResourceUtils from string resources. Every value is resolved once, when the
 * class is first initialized, and keeps that text for the life of the process.
 */
package app.session;

import com.yhej.yzj.R;

import db.ResourceUtils;

public class OrgTypeConstants {

    /**
     * Each of these is a resolved display string, not a resource key.
     */
    public static final String enterpriseType = ResourceUtils.getString(R.string.enterprise_im);
    public static final String institutionType = ResourceUtils.getString(R.string.institutions_ext);
    public static final String otherOrgType = ResourceUtils.getString(R.string.other_org_ext);

    /**
     * Holds ten labels, while institutionIndustries holds eleven and otherOrgIndustries ten, so
     * code that indexes them must not assume equal lengths.
     */
    public static final String[] enterpriseIndustries = new String[]{
        ResourceUtils.getString(R.string.it_industry_ext),
        ResourceUtils.getString(R.string.financial_industry_ext),
        ResourceUtils.getString(R.string.pro_industry_ext),
        ResourceUtils.getString(R.string.industry_1),
        ResourceUtils.getString(R.string.industry_2),
        ResourceUtils.getString(R.string.industry_3),
        ResourceUtils.getString(R.string.industry_4),
        ResourceUtils.getString(R.string.industry_5),
        ResourceUtils.getString(R.string.industry_6),
        ResourceUtils.getString(R.string.industry_7)};

    public static final String[] institutionIndustries = new String[]{
        ResourceUtils.getString(R.string.sydw_1), ResourceUtils.getString(R.string.sydw_2),
        ResourceUtils.getString(R.string.sydw_3), ResourceUtils.getString(R.string.sydw_4),
        ResourceUtils.getString(R.string.sydw_5), ResourceUtils.getString(R.string.sydw_6),
        ResourceUtils.getString(R.string.sydw_7), ResourceUtils.getString(R.string.sydw_8),
        ResourceUtils.getString(R.string.sydw_9), ResourceUtils.getString(R.string.sydw_10),
        ResourceUtils.getString(R.string.sydw_11)};

    public static final String[] otherOrgIndustries = new String[]{
        ResourceUtils.getString(R.string.else_1), ResourceUtils.getString(R.string.else_2),
        ResourceUtils.getString(R.string.else_3), ResourceUtils.getString(R.string.else_4),
        ResourceUtils.getString(R.string.else_5), ResourceUtils.getString(R.string.else_6),
        ResourceUtils.getString(R.string.else_7), ResourceUtils.getString(R.string.else_8),
        ResourceUtils.getString(R.string.else_9), ResourceUtils.getString(R.string.else_10)};
}
