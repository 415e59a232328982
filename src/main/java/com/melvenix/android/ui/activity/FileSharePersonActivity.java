/*
 * Shows a grid of the people that a read-persons request returns for a shared file, and pages
 * through them 80 at a time. onCreate takes the file from the intent, either as a serialized
 * KdFileInfo under "fileinfokey" or as a router string under "fileInfo", builds the views, then
 * requests page 0. Each request sets the LoadingFooter to Loading, and the response callback
 * appends the rows to the adapter and moves the footer to Idle after a full page or to TheEnd
 * otherwise. Scrolling asks for the next page, gated by that footer state, and tapping a person
 * opens their profile unless the id or open status rules it out.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.baseview.impl.MyScrollView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.LoadingFooter.State;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.KdFileResolver;
import com.dornemex.eas.eclite.message.openserver.ReadPersonsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.yhej.yzj.R;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.utils.GroupIdUtils;

import callback.NetCallback;
import image.ImageLoader;
import app.session.UserSession;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 共享文件-谁看过该文件
 * 
 */
@Router(uri = "cloudhub://file/preview/readPersons")
public class FileSharePersonActivity extends SwipeBackActivity {

    /**
     * Holds every row loaded so far; its count decides the next page number in loadMoreOnScroll.
     */
    private PersonAdapter adapter;

    // 分页
    private LoadingFooter footer;

    /**
     * Stays null when the intent carries neither extra, in which case loadPersons returns before
     * any request is built.
     */
    private KdFileInfo fileInfo;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        titleBar.setTopTitle(R.string.ext_104);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fileshare_person);
        initTitleBar(this);
        Intent intent = getIntent();
        if (intent != null){
            // The serialized object under "fileinfokey" takes priority; the router string under
            // "fileInfo" is parsed only as a fallback.
            fileInfo = (KdFileInfo) ResourceUtils.cast(intent.getSerializableExtra("fileinfokey"));

            if (fileInfo == null){
                fileInfo = KdFileInfo.fromRouter((String) ResourceUtils.cast(intent.getSerializableExtra("fileInfo")));
            }
        }

        initViews();
        // loadPersons declares JSONException, so the first load is wrapped; if it throws, the grid
        // stays empty.
        try {
            loadPersons(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        GridView grid = (GridView) findViewById(R.id.fileshare_persons_grid);

        MyScrollView sc = (MyScrollView) findViewById(R.id.fileshare_persons_sc);

        LinearLayout ll = (LinearLayout) findViewById(R.id.fileshare_persons_ll);
        // The footer is appended as the last child of the LinearLayout inside the scroll view, not
        // added to the GridView, and its state is what gates paging.
        footer = new LoadingFooter(this);
        ll.addView(footer.getView());
        // Every scroll callback goes to loadMoreOnScroll, whose footer check stops a second
        // request while one is pending.
        sc.setMyScrollListener((view) -> loadMoreOnScroll(view));

        adapter = new PersonAdapter(new ArrayList<PersonDetail>());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(itemClickListener);
    }

    /**
     * 加载更多
     * 
     * @param scrollView
     */
    private void loadMoreOnScroll(View scrollView) {
        // No page is requested before the user session is ready.
        if (!UserSession.isReady()) {
            return;
        }
        // Loading blocks a second request while one is in flight; TheEnd is set after a short page
        // or a failed request and stops further paging.
        if (footer.getState() == State.Loading || footer.getState() == State.TheEnd) {
            return;
        }
        try {
            int total = adapter.getCount();
            // A non-empty list of under 80 rows means the first response was already short, so
            // there is nothing more to fetch. An empty list falls through and requests page 0.
            if (total > 0 && total < 80) {
                return;
            }
            // For example, 80 rows give page 1 and 160 rows give page 2.
            int page = total / 80;
            loadPersons(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a KdFileResolver with the network id and the file's group, file and message ids,
     * asking for 80 persons of the given page, and sends it with a ReadPersonsResponse that the
     * callback later reads. Callers pass rows loaded divided by 80, so the first request is page
     * 0.
     */
    private void loadPersons(final int page) throws JSONException {
        if (fileInfo == null) {
            return;
        }
        // Set before sending so scroll events that arrive in the meantime are ignored by
        // loadMoreOnScroll.
        footer.setState(State.Loading);
        KdFileResolver request = new KdFileResolver();
        request.networkId = UserPrefs.getNetworkId();
        request.groupId = fileInfo.getGroupId();
        request.fileId = fileInfo.getFileId();
        request.msgId = fileInfo.getMsgId();
        request.read = true;
        request.page = page;
        request.count = 80;
        // The parser gets a flag from the group id's suffix; its persons list is what the callback
        // reads once the send completes.
        final ReadPersonsResponse personsRequest = new ReadPersonsResponse(
                GroupIdUtils.endsWithRequiredSuffix(fileInfo.getGroupId()));
        NetClient.send(request, personsRequest, new NetCallback<NetResponse>() {
            @Override
        	public void onResult(NetResponse response) {
                if (response.isOk()) {
                    // Fewer than 80 rows means the last page: for example 35 rows set TheEnd,
                    // while 80 rows set Idle so the next scroll asks for the following page.
                    if (personsRequest.persons.size() < 80) {
                        footer.setState(State.TheEnd);
                    } else {
                        footer.setState(State.Idle);
                    }
                    // Rows are appended, never replaced, so the adapter count rises by one page at
                    // a time.
                    adapter.addPersons(personsRequest.persons);
                } else {
                    // A failed response also ends paging, so scrolling does not retry; the user
                    // only sees a toast.
                    footer.setState(State.TheEnd);
                    ToastUtils.show(FileSharePersonActivity.this, getString(R.string.ext_103));
                }
            }
        });
    }

    /**
     * Looks up the tapped row and passes it both as the source of the id and as the header for the
     * profile screen.
     */
    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long arg3) {
            PersonDetail p = (PersonDetail) adapter.getItem(pos);
            if (p == null) {
                return;
            }
            openUserInfo(p.id, p);
        }
    };

    /**
     * Opens XTUserInfoFragmentNewActivity with the id and header as extras. It returns without
     * navigating for an empty id, a null header, an id starting with "XT-" or "EXT_", or a
     * PersonDetail whose hasOpened is negative.
     */
    private void openUserInfo(String personId, HeaderController.Header header) {
        if (StringUtils.isEmpty(personId) || header == null) {
            return;
        }
        if (personId.startsWith("XT-") || personId.startsWith("EXT_")) {
            return;
        }
        if (header instanceof PersonDetail) {
            if (((PersonDetail) header).hasOpened < 0) {// 未开通
                return;
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", personId);
        intent.putExtra("header", header);
        startActivity(intent);
        // Slides the profile in from the right while this screen holds in place.
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Grid adapter over the details list; rows only ever grow, through addPersons.
     */
    class PersonAdapter extends BaseAdapter {
        List<PersonDetail> details = new LinkedList<PersonDetail>();

        PersonAdapter(List<PersonDetail> pp) {

        }

        public void addPersons(List<PersonDetail> vv) {
            details.addAll(vv);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return details.size();
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because rows are never removed or reordered.
            return position;
        }
        
        class ViewHolder2 {
            ImageView photo;
            TextView nameView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder recycling: a new row inflates the item layout and caches its photo and
            // name views in the tag, while a recycled row reads them back from the tag.
            ViewHolder2 holder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.fag_fileshareperson_item, null);
                holder.photo = (ImageView) convertView.findViewById(R.id.photo);
                holder.nameView = (TextView) convertView.findViewById(R.id.personName);// PersonName
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder2) convertView.getTag();
            }

            PersonDetail pd = details.get(position);
            // A null entry from the response is drawn with a blank name instead of failing.
            if (pd == null) {
                pd = new PersonDetail();
                pd.name = "";
            }
            holder.nameView.setText(pd.name);
            String photoUrl = pd.photoUrl;
            // Asks for the 180-sized variant of the photo URL, and that sized URL is also the key
            // handed to the image loader.
            photoUrl = ImageLoader.getSizedPhotoUrl(photoUrl, 180);

            String photoKey = photoUrl;
            ImageLoader.loadImage(FileSharePersonActivity.this, photoKey, holder.photo);
            return convertView;
        }

    }

}
