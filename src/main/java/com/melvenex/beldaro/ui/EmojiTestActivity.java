/*
 * Shows a five-column grid of emoji fetched from the server. onCreate requests the list from the
 * stored base URL, and the response handler parses it into emojiList. A Runnable posted to the
 * handler then installs the layout manager and adapter. The adapter reads emojiList directly, so
 * it reports zero items until the list exists. Views are looked up once per id through
 * findCachedView.
 */
package com.melvenex.beldaro.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.beldaro.melvenex.common.prefs.PrefsHelper;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.bean.EmojiTestModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.util.EmojiUtil;
import com.melvenex.beldaro.widget.holder.CommonViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmojiTestActivity extends SecondaryPageActivity {
    private ArrayList<EmojiTestModel> emojiList;
    private HashMap viewCache3;
    /**
     * Created when the activity is constructed, so posted work runs on that thread's looper rather
     * than on the thread that delivers the response.
     */
    private Handler handler = new Handler();
    private RecyclerView.Adapter<CommonViewHolder> adapter = new RecyclerView.Adapter<CommonViewHolder>() {
        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CommonViewHolder holder = CommonViewHolder.create(EmojiTestActivity.this, parent, R.layout.item_emoji_test);
            Intrinsics.checkExpressionValueIsNotNull(holder, "ViewHolder.createViewHol…R.layout.item_emoji_test)");
            return holder;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            EmojiTestModel model = emojiList.get(position);
            if (holder == null) {
                Intrinsics.throwNpe();
            }
            // Each cell shows the emoji twice: rendered through EmojiUtil in the icon view, and as
            // plain text in the description view.
            TextView textView = (TextView) holder.getView(R.id.emojiTestIcon);
            EmojiUtil emojiUtil = EmojiUtil.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(textView, "emojiView");
            emojiUtil.setEmojiText(textView, model.getEmoji());
            holder.setText(R.id.emojiTestDesc, model.getEmoji());
        }

        @Override
        public int getItemCount() {
            // Zero while emojiList is still null, before any response has been parsed.
            return emojiList  != null ? emojiList.size() : 0;
        }
    };

    @Override
    public View findCachedView(int i) {
        // A null lookup result is stored too, but a later call reads null and searches again.
        if (this.viewCache3 == null) {
            this.viewCache3 = new HashMap();
        }
        View view = (View) this.viewCache3.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache3.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSecondaryBackground(getResources().getColor(R.color.profile_title_color));
        setContentLayout(R.layout.act_emoji_test);
        setPageTitle("Emoji 测试");
        // The base URL comes from the api_base_url preference and falls back to the default when
        // unset; the path is appended directly.
        ApiClient.INSTANCE.requestUrl(PrefsHelper.getPreference(this, "api_base_url", "http://api.example") + "/api/play/emoji", new Callback() {
            // A network failure does nothing, which leaves the grid without an adapter.
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        Intrinsics.throwNpe();
                    }
                    // The response must be a JSON object with a "data" array of objects. Anything
                    // else throws a JSONException, which stops the parse.
                    JSONObject json = new JSONObject(body.string());
                    // The list is replaced before the loop, so a JSONException partway through
                    // leaves in it the items parsed so far.
                    emojiList = new ArrayList<EmojiTestModel>();
                    JSONArray jsonData = json.getJSONArray("data");
                    int length = jsonData.length();
                    // Example: a data array of 12 objects gives 12 models, laid out as rows of 5,
                    // 5 and 2.
                    for (int i = 0; i < length; i++) {
                        EmojiTestModel model = new EmojiTestModel();
                        // Missing fields fall back to the opt defaults, an empty emoji string and
                        // id 0.
                        String emoji = jsonData.getJSONObject(i).optString("emoji");
                        Intrinsics.checkExpressionValueIsNotNull(emoji, "jsonData.getJSONObject(i).optString(\"emoji\")");
                        model.setEmoji(emoji);
                        model.setId(jsonData.getJSONObject(i).optInt("id"));
                        if (emojiList != null) {
                            emojiList.add(model);
                        }
                    }
                    // The RecyclerView is set up only after the whole array has parsed, and
                    // through the handler rather than on the response thread.
                    handler.post(new Runnable() {
                        public final void run() {
                            ((RecyclerView) findCachedView(R.id.mEmojiTest)).setLayoutManager(new GridLayoutManager(EmojiTestActivity.this, 5));
                            ((RecyclerView) findCachedView(R.id.mEmojiTest)).setAdapter(adapter);
                        }
                    });
                } catch (JSONException e) {
                    // The parse stops here: the grid gets no adapter and stays blank, as on a failure.
                }
            }
        });
    }
}
