package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.melvenix.android.domain.CompanyContact;

import java.util.List;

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
        int from = 0;
        int index;
        while ((index = indexOfIgnoreCase(name, keyword, from)) >= 0) {
            text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + keyword.length();
        }
        return text;
    }

    private static int indexOfIgnoreCase(String text, String key, int from) {
        for (int i = from; i <= text.length() - key.length(); i++) {
            if (text.regionMatches(true, i, key, 0, key.length())) {
                return i;
            }
        }
        return -1;
    }
}
