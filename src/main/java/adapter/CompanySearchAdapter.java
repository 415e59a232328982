package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.melvenix.android.domain.CompanyContact;

import java.util.List;
import java.util.Locale;

/**
 * Company search results; each occurrence of the keyword in a name is highlighted.
 */
public class CompanySearchAdapter extends CompanyAdapter {

    private static final int HIGHLIGHT_COLOR = Color.rgb(0x36, 0x92, 0xF5);

    private String keyword;

    public CompanySearchAdapter(Context context, List<CompanyContact> companies) {
        super(context, companies);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected CharSequence displayName(String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(keyword)) {
            return super.displayName(name);
        }
        SpannableString text = new SpannableString(name);
        String lowerName = name.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int from = 0;
        int index;
        while ((index = lowerName.indexOf(lowerKey, from)) >= 0) {
            text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + lowerKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + lowerKey.length();
        }
        return text;
    }
}
