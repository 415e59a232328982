package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.web.ui.LightAppUIHelper;
import com.melvenix.android.domain.ChatRecord;
import com.melvenix.android.domain.MarkMedia;

import java.util.Arrays;
import java.util.List;

import app.chat.merge.AppShareMergeDelegate;
import app.chat.merge.BaseMergeItem;
import app.chat.merge.FileMergeItem;
import app.chat.merge.MediaMergeClickListener;
import app.chat.merge.MediaMergeDelegate;
import app.chat.merge.MediaTextConverter;
import app.chat.merge.MergeEndItem;
import app.chat.merge.TextMergeItem;
import app.chat.merge.TextMsgConverter;
import app.chat.merge.VoiceUnsupportedDelegate;
import chatmsg.FileMsgListener;
import filemsg.FileMsgCallbacks;

/**
 * Rows of a chat record: each record is drawn by the first merge item that takes it (its view
 * type), in a container with the sender's avatar, name and time. Taps on files, shared apps and
 * link cards open them.
 */
public class MergeMsgAdapter extends BaseAdapter implements MediaMergeClickListener, FileMsgCallbacks.FileMsgCallBack {

    private final Activity activity;
    private final List<ChatRecord> records;
    /** Specific items first; the text items take what is left, MediaTextConverter any record. */
    private final List<BaseMergeItem> items;

    public MergeMsgAdapter(Activity activity, List<ChatRecord> records) {
        this.activity = activity;
        this.records = records;
        items = Arrays.asList(new MergeEndItem(activity), new VoiceUnsupportedDelegate(activity),
                new FileMergeItem(activity, this), new AppShareMergeDelegate(activity, this),
                new MediaMergeDelegate(activity, this), new TextMsgConverter(activity),
                new TextMergeItem(activity), new MediaTextConverter(activity));
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public ChatRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isForViewType(getItem(position), position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no merge item for the record at position " + position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseMergeItem item = items.get(getItemViewType(position));
        ViewHolder holder;
        if (convertView == null) {
            View row = activity.getLayoutInflater().inflate(item.getContainerLayout(), parent, false);
            holder = new ViewHolder(activity, row);
            item.inflateContent(holder, row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        item.bindData(holder, getItem(position), position);
        return holder.itemView;
    }

    @Override
    public void onMediaClick(MarkMedia media) {
        LightAppUIHelper.goToUrl(activity, media.url, media.header);
    }

    @Override
    public void onAppShareClick(AppShareMsgEntity entity) {
        LightAppUIHelper.goToUrl(activity, entity.webpageUrl, entity.title);
    }

    @Override
    public void onFileClicked(View view, FileMsgEntity entity) {
        new FileMsgListener(activity, entity.groupId).getFileMsgCallBack().onFileClick(entity);
    }
}
