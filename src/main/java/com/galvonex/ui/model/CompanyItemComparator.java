/*
 * Comparator that, for two items both of type 4, puts one with a non-blank company before one with
 * a blank company; every other pair, including items of mixed types, compares as equal.
 */
package com.galvonex.ui.model;

import com.intsig.sdk.ContactInfo;

import db.StringUtils;

import java.util.Comparator;

public class CompanyItemComparator implements Comparator<ContactInfo.ContactItem> {
    @Override
    public int compare(ContactInfo.ContactItem lhs, ContactInfo.ContactItem rhs) {
        // 4: company item
        if (lhs.getType() == rhs.getType() && lhs.getType() == 4) {
            // The casts rely on type 4 items being CompanyItem instances; both filled or both
            // blank gives 0, so only a filled-versus-blank pair is reordered.
            if (StringUtils.isNotBlank(((ContactInfo.CompanyItem) lhs).getCompany())
                    == StringUtils.isNotBlank(((ContactInfo.CompanyItem) rhs).getCompany())) {
                return 0;
            } else if (StringUtils.isNotBlank(((ContactInfo.CompanyItem) lhs).getCompany())) {
                return -1;
            } else if (StringUtils.isNotBlank(((ContactInfo.CompanyItem) rhs).getCompany())) {
                return 1;
            }
        }
        return 0;
    }
}
