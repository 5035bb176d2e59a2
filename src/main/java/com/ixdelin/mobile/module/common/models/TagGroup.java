/*
 * Pairs a tag group's entity with its list of product tags and a UI expanded flag. All fields are
 * mutable through setters, so a list adapter can flip expanded or a tag's selected state in place.
 * Groups compare and hash by the entity's id. Tags inside compare and hash by their own id, so
 * list lookups such as contains or indexOf find a tag by id alone.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * 商品标签组及其标签；同一标签组（标签）以 id 区分
 */
public class TagGroup {
    private TagGroupEntity tagGroupEntity;
    private List<ProductTagEntity> productTagEntities;
    /**
     * UI state only; it plays no part in equals or hashCode.
     */
    private boolean expanded;

    public TagGroupEntity getTagGroupEntity() {
        return tagGroupEntity;
    }

    public void setTagGroupEntity(TagGroupEntity tagGroupEntity) {
        this.tagGroupEntity = tagGroupEntity;
    }

    public List<ProductTagEntity> getProductTagEntities() {
        return productTagEntities;
    }

    public void setProductTagEntities(List<ProductTagEntity> productTagEntities) {
        this.productTagEntities = productTagEntities;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean equals(Object o) {
        // Both sides need a non-null entity. A group without one equals no group, not even itself.
        return o instanceof TagGroup && tagGroupEntity != null && ((TagGroup) o).tagGroupEntity != null
                && tagGroupEntity.id == ((TagGroup) o).tagGroupEntity.id;
    }

    @Override
    public int hashCode() {
        // Uses the entity id directly, so groups that are equal share a hash, and 0 covers a
        // missing entity.
        return tagGroupEntity == null ? 0 : tagGroupEntity.id;
    }

    /**
     * Exposes setters for id, name and visible, but getName is its only getter.
     */
    public static class TagGroupEntity {
        private int id;
        private String name;
        private boolean visible;

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

    /**
     * A tag entry inside a group. groupId records its group as a plain int, not a reference.
     */
    public static class ProductTagEntity {
        private int id;
        private String name;
        private int targetId;
        private int groupId;
        /**
         * The only flag with a getter and setter pair, so selection is tracked per tag object.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTargetId(int targetId) {
            this.targetId = targetId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public boolean equals(Object o) {
            // Compares by id only, so two entries with the same id but different groupId are
            // equal.
            return o instanceof ProductTagEntity && id == ((ProductTagEntity) o).id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
