/*
 * Holds one tree item's fixed identity (id, parent id, name) plus the links and view state that
 * SimpleTreeRecyclerAdapter rebuilds from those ids. The package-private setters keep that state
 * writable only from this package.
 */
package com.brivanex.mall.blocktrade.view.treelist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点：自身 id、父节点 id（pId）和显示名。父子关系、层级、展开和勾选状态由
 * SimpleTreeRecyclerAdapter 根据 id/pId 建立和维护。
 */
public class Node implements Serializable {
    private final String id;
    private final String pId;
    private final String name;

    /**
     * Number of ancestors, so a root is at level 0.
     */
    private int level;
    private boolean isExpand;
    private boolean isChecked;
    private Node parent;
    /**
     * Returned directly by getChildren, so callers edit the node's own list.
     */
    private final List<Node> children = new ArrayList<>();

    /**
     * Links, level and flags stay empty, 0 or false until an adapter builds the tree.
     */
    public Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    boolean isExpand() {
        return isExpand;
    }

    void setExpand(boolean expand) {
        isExpand = expand;
    }

    boolean isChecked() {
        return isChecked;
    }

    void setChecked(boolean checked) {
        isChecked = checked;
    }

    Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    List<Node> getChildren() {
        return children;
    }

    boolean isLeaf() {
        return children.isEmpty();
    }

    boolean isRoot() {
        // A node whose pId matches no other node's id stays parentless and counts as a root.
        return parent == null;
    }

    @Override
    public String toString() {
        return "Node{id='" + id + "', pId='" + pId + "', name='" + name + "'}";
    }
}
