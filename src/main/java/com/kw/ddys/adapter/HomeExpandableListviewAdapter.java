/*
 * Feeds an ExpandableListView from two parallel lists: groupData at index i is a category, and
 * childData at index i holds that category's articles. Group rows show the category name and child
 * rows show the article title and description. Both kinds of row reuse convertView and rewrite
 * their text on every call. Ids are plain positions, and hasStableIds reports false.
 */
package com.kw.ddys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.kw.ddys.R;
import com.kw.ddys.model.ArticleChild;
import com.kw.ddys.model.ArticleGroup;

import java.util.List;

/**
 * 首页文章列表：分组为文章分类，子项为文章标题与简介。两份列表由首页持有并就地修改。
 */
public class HomeExpandableListviewAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private List<ArticleGroup> groupData;
    private List<List<ArticleChild>> childData;

    /**
     * Neither list is checked for null. Both must be non-null, or the first count call throws.
     */
    public HomeExpandableListviewAdapter(Context context, List<ArticleGroup> groupData,
                                         List<List<ArticleChild>> childData) {
        mInflater = LayoutInflater.from(context);
        this.groupData = groupData;
        this.childData = childData;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no matching child list has 0 children. For example, 3 groups with 2 child
        // lists leaves group 2 empty. getChild and getChildView index childData directly, so they
        // rely on this count to keep positions in range.
        return groupPosition < childData.size() ? childData.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, because each one is only the index within its own group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and those shift when the lists are edited in place, so the list must
        // not treat ids as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse.
            convertView = mInflater.inflate(R.layout.home_article_group_item, parent, false);
        }
        TextView tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
        tvCategoryName.setText(groupData.get(groupPosition).getCategoryName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_article_child_item, parent, false);
        }
        // The group and child positions must lie within the counts reported above.
        ArticleChild child = childData.get(groupPosition).get(childPosition);
        TextView tvArticleTitle = (TextView) convertView.findViewById(R.id.tvArticleTitle);
        TextView tvArticleDescribe = (TextView) convertView.findViewById(R.id.tvArticleDescribe);
        tvArticleTitle.setText(child.getArticleTitle());
        tvArticleDescribe.setText(child.getArticleDescribe());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on an article row reach the child click listener.
        return true;
    }
}
