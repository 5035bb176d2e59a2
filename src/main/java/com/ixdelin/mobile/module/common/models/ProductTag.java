/*
 * Ties a product tag to its group. Tags compare and hash by id alone, so the same tag with
 * different name, selection or group still counts as one entry in sets and maps.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 商品上的标签，属于一个标签组；同一标签以 id 区分
 */
public class ProductTag {
    private int id;
    private String name;
    /**
     * Kept as read; this class never uses it.
     */
    private int targetId;
    private boolean selected;
    /**
     * Group details come nested in the tag; the nested group defines no equals of its own, so
     * groups compare by reference.
     */
    private ProductTagGroup tagGroup;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTargetId() {
        return targetId;
    }

    public boolean isSelected() {
        return selected;
    }

    public ProductTagGroup getTagGroup() {
        return tagGroup;
    }

    @Override
    public boolean equals(Object o) {
        // Only id is compared, matching hashCode, which returns the same id.
        return o instanceof ProductTag && id == ((ProductTag) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public static class ProductTagGroup {
        private int id;
        private String name;
        private boolean visible;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
