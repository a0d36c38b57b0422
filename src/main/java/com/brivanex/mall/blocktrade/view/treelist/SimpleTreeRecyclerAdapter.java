/*
 * Turns a flat list of nodes into a tree once, at construction, then shows a flattened view of it:
 * roots in input order, each followed by its expanded descendants. mAllNodes keeps every node with
 * its check flag. mVisibleNodes is rebuilt from the expand flags after every change and is the
 * only list the RecyclerView reads. Row clicks toggle expansion, checkbox clicks keep at most one
 * node checked, and each change ends in a full refresh.
 */
package com.brivanex.mall.blocktrade.view.treelist;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开收起的树形列表。节点按 pId 挂到 id 相同的节点下，找不到父节点的是根节点。
 * 点击一行展开或收起它的子节点；勾选框单选一个节点，并通过 OnitemClick 回传。
 */
public class SimpleTreeRecyclerAdapter extends RecyclerView.Adapter<SimpleTreeRecyclerAdapter.TreeHolder> {
    private final RecyclerView mTree;
    private final Context mContext;
    /**
     * 全部节点（按传入顺序）和当前可见的节点（展开后的先序遍历）
     */
    private final List<Node> mAllNodes = new ArrayList<>();
    private final List<Node> mVisibleNodes = new ArrayList<>();
    private final int iconExpand;
    private final int iconNoExpand;
    private OnitemClick onitemClick;

    public interface OnitemClick {
        void getdata(Node node);
    }

    /**
     * @param defaultExpandLevel 默认展开到的层级，0 表示全部收起
     * @param iconExpand         展开状态的图标
     * @param iconNoExpand       收起状态的图标
     */
    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                                     int iconExpand, int iconNoExpand) {
        this.mTree = mTree;
        this.mContext = context;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        if (datas != null) {
            mAllNodes.addAll(datas);
        }
        // Tree links and levels must exist before the levels can drive the default expansion
        // below.
        buildTree();
        for (Node node : mAllNodes) {
            // For example, defaultExpandLevel 1 expands only the roots, so roots and their direct
            // children are visible.
            node.setExpand(node.getLevel() < defaultExpandLevel);
        }
        refreshVisibleNodes();
    }

    /**
     * 设置勾选节点的回调
     */
    public void setOnitemClick(OnitemClick onitemClick) {
        this.onitemClick = onitemClick;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    /**
     * 删除一个节点及它的全部子孙节点
     */
    public void removeData(Node node) {
        List<Node> removed = new ArrayList<>();
        collect(node, removed);
        // The removed nodes keep their own parent and child links; only the surviving tree forgets
        // them.
        mAllNodes.removeAll(removed);
        if (node.getParent() != null) {
            node.getParent().getChildren().remove(node);
        }
        refreshVisibleNodes();
        notifyDataSetChanged();
    }

    private void collect(Node node, List<Node> out) {
        out.add(node);
        for (Node child : node.getChildren()) {
            collect(child, out);
        }
    }

    private void buildTree() {
        for (Node node : mAllNodes) {
            // Links are reset first, so building again cannot duplicate children.
            node.getChildren().clear();
            node.setParent(null);
        }
        for (Node node : mAllNodes) {
            // A quadratic scan: a node attaches to the first other node whose id equals its pId.
            // With duplicate ids the earlier node wins, and a node is never its own parent.
            for (Node other : mAllNodes) {
                if (other != node && other.getId() != null && other.getId().equals(node.getpId())) {
                    node.setParent(other);
                    other.getChildren().add(node);
                    break;
                }
            }
        }
        for (Node node : mAllNodes) {
            int level = 0;
            // The level is the number of parent hops; for example, a root's grandchild gets 2.
            for (Node p = node.getParent(); p != null; p = p.getParent()) {
                level++;
            }
            node.setLevel(level);
        }
    }

    private void refreshVisibleNodes() {
        mVisibleNodes.clear();
        for (Node node : mAllNodes) {
            if (node.isRoot()) {
                addVisible(node);
            }
        }
    }

    private void addVisible(Node node) {
        mVisibleNodes.add(node);
        // The children of a collapsed node are skipped together with their whole subtrees,
        // whatever their own expand flags say.
        if (node.isExpand()) {
            for (Node child : node.getChildren()) {
                addVisible(child);
            }
        }
    }

    @NonNull
    @Override
    public TreeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TreeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tree_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TreeHolder holder, int position) {
        Node node = mVisibleNodes.get(position);
        // Each level indents by 20dp, so level 2 gets a 40dp left padding; the other paddings stay
        // as the layout set them.
        int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20 * node.getLevel(),
                mContext.getResources().getDisplayMetrics());
        holder.itemView.setPadding(indent, holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        if (node.isLeaf()) {
            // INVISIBLE rather than GONE keeps the icon's space, so leaf labels line up with their
            // siblings.
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.isExpand() ? iconExpand : iconNoExpand);
        }
        holder.label.setText(node.getName());
        holder.checkBox.setChecked(node.isChecked());
        holder.checkBox.setOnClickListener(v -> {
            // The box has already toggled itself when the click fires, so this is the new state.
            boolean checked = holder.checkBox.isChecked();
            // Clears every node, hidden ones included, so at most one is checked; unchecking
            // therefore leaves none checked and sends no callback.
            for (Node n : mAllNodes) {
                n.setChecked(false);
            }
            node.setChecked(checked);
            notifyDataSetChanged();
            if (checked && onitemClick != null) {
                onitemClick.getdata(node);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (node.isLeaf()) {
                return;
            }
            node.setExpand(!node.isExpand());
            // Collapsing also collapses every descendant, so reopening the node shows only its
            // direct children.
            if (!node.isExpand()) {
                collapseChildren(node);
            }
            refreshVisibleNodes();
            notifyDataSetChanged();
            // After expanding, the list scrolls to the node's row; index is -1 only when the node
            // is no longer visible.
            int index = mVisibleNodes.indexOf(node);
            if (node.isExpand() && index >= 0) {
                mTree.scrollToPosition(index);
            }
        });
    }

    private void collapseChildren(Node node) {
        for (Node child : node.getChildren()) {
            child.setExpand(false);
            collapseChildren(child);
        }
    }

    @Override
    public int getItemCount() {
        return mVisibleNodes.size();
    }

    static class TreeHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final CheckBox checkBox;

        TreeHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            label = itemView.findViewById(R.id.tv_label);
            checkBox = itemView.findViewById(R.id.cb_select_tree);
        }
    }
}
