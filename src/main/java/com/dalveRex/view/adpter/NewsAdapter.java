/*
 * Lists News items, each with a title, description, creation time and an image loaded through
 * Glide. Rows are reused through a ViewHold tag, and getItem returns the actual News object that
 * getView binds. setData swaps the backing list by reference.
 */
package com.dalveRex.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalveRex.view.model.News;
import com.briverel.online.R;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    private ArrayList<News> data;
    private LayoutInflater inflater;
    private Context context;


    public NewsAdapter(Context context, ArrayList<News> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }


    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(ArrayList<News> news) {
        data = news;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters here, this returns the real item, and getView relies on it.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if (convertView == null) {
            viewHold = new ViewHold();
            // Passing the parent with attachToRoot false lets the row keep the layout parameters
            // from its root element.
            convertView = inflater.inflate(
                    R.layout.adapter_news_viewpage, parent, false);

            viewHold.newTitle = (TextView) convertView.findViewById(R.id.title_news);
            viewHold.time = (TextView) convertView.findViewById(R.id.time_news);
            viewHold.newdesc = (TextView) convertView.findViewById(R.id.content_news);
            viewHold.newIv = (ImageView) convertView.findViewById(R.id.iv_news);

            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();

        }
        News news = (News) getItem(position);
        viewHold.newTitle.setText(news.getTitle());
        viewHold.newdesc.setText(news.getDesc());
        // The time is shown exactly as stored on the News object.
        viewHold.time.setText(news.getCreate_time());
        // Loading into the same ImageView on reuse replaces any earlier request for it.
        Glide.with(convertView.getContext())
                .load(news.getImgurl())
                .asBitmap()
                .into(viewHold.newIv);
        return convertView;
    }

    class ViewHold {
        TextView newTitle;
        ImageView newIv;
        TextView newdesc;
        TextView time;
    }


}
