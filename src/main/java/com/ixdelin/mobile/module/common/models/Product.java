/*
 * Product record used by list and detail screens. It is mostly raw getters over fields filled from
 * outside, plus a few derived helpers for the shop id, member levels and level names. Nested types
 * describe videos, categories, the owning shop, group members and wholesale price tiers. Product
 * itself is not Serializable, but Mall, WholesalePricesData and WholesalePrices are, which lets
 * Item carry wholesale data through serialization.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Product {
    private boolean panicSwitch;
    private int promotionType;
    private WholesalePricesData wholesalePricesData;
    /**
     * price and originalPrice are separate longs; getLocalOriginPrice returns price, not
     * originalPrice.
     */
    private long price;
    private boolean integralShopFlag;
    private long integralShopPrice;
    /**
     * Item has its own integralShopAmount field of the same type.
     */
    private int integralShopAmount;
    private int productType;
    /**
     * tagList holds ProductTag objects, while tag further down is a plain list of strings; the two
     * are independent fields.
     */
    private List<ProductTag> tagList;
    private String id;
    private String title;
    private String coverIcon;
    private List<String> icons;
    private long originalPrice;
    /**
     * Values are boxed Floats, so unboxing the null returned for a missing key throws
     * NullPointerException.
     */
    private Map<String, Float> memberPriceMap;
    /**
     * The type here resolves to the nested Product.Category, which holds only a name, not the
     * models.Category with ids and children.
     */
    private List<Category> categories;
    /**
     * customAttr (a list of CustomAttr) and customAttrs (an ArrayList of ProductAttrs) are two
     * separate fields with their own getters.
     */
    private List<CustomAttr> customAttr;
    private ArrayList<ProductAttrs> customAttrs;
    /**
     * minBuyNumber and addNumber are separate ints; Item keeps its own minBuyNumber with a setter.
     */
    private int minBuyNumber;
    private int addNumber;
    private long additionalFee;
    private String freightId;
    private long groupBegin;
    private long groupEnd;
    private long panicBegin;
    private long panicEnd;
    private int panicCount;
    private long panicPrice;
    private int panicStatus;
    private int panicType;
    private long panicSignUpEnd;
    private int panicSignUpMinimum;
    private int panicSignUpNumber;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private boolean levelSwitch;
    private boolean limitBuy;
    private int limitBuyNumber;
    private int singleUserLimitCount;
    /**
     * May be null; getMallObjectId guards against that, but getMall returns it as is.
     */
    private Mall mall;
    private int postType;
    /**
     * Null unless supplied; PreSell is Serializable on its own.
     */
    private PreSell presell;
    private int productDiscount;
    private String serialNumber;
    private int stock;
    private int stockControl;
    private String storageId;
    private int subscript;
    private String unit;
    private boolean expire;
    private boolean valid;
    private boolean canNotUseGiftCardSwitch;
    private boolean hideBalancePay;
    private boolean multiSpec;
    private boolean needPost;
    private boolean supportDelivery;
    /**
     * Has no default. contain and getLevelsText loop over it directly and throw
     * NullPointerException when it is null, so call hasLevels first.
     */
    private List<Level> levels;
    private String description;
    private String widePic;
    private String intro;
    private String detail;
    private List<ProductVideo> videos;
    private String mallName;
    private String mallTags;
    private List<String> tag;
    private int type;
    private int saleCount;
    private int baseSaleCount;
    private int commentNum;
    private float goodScale;
    private int marketingType;
    private double distributionBenefits;
    private double savedMoney;
    private long expectedDeliveryTime;
    /**
     * One of five fields with a setter, together with panicSignUpBegin, panicStatus, panicType and
     * headIndex; every other field is read-only here.
     */
    private long serverTime;
    /**
     * groupPrice is a float, unlike price and originalPrice, which are longs.
     */
    private float groupPrice;
    private List<GroupMember> groupMems;
    private long panicSignUpBegin;
    private int alreadyPanicCount;
    private int headIndex;

    public int getProductType() {
        return productType;
    }

    public List<ProductTag> getTagList() {
        return tagList;
    }

    public long getPrice() {
        return price;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public WholesalePricesData getWholesalePricesData() {
        return wholesalePricesData;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public List<String> getIcons() {
        return icons;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public Map<String, Float> getMemberPriceMap() {
        return memberPriceMap;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<CustomAttr> getCustomAttr() {
        return customAttr;
    }

    public ArrayList<ProductAttrs> getCustomAttrs() {
        return customAttrs;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public long getAdditionalFee() {
        return additionalFee;
    }

    public String getFreightId() {
        return freightId;
    }

    public long getGroupBegin() {
        return groupBegin;
    }

    public long getGroupEnd() {
        return groupEnd;
    }

    public long getPanicBegin() {
        return panicBegin;
    }

    public long getPanicEnd() {
        return panicEnd;
    }

    public int getPanicCount() {
        return panicCount;
    }

    public long getPanicPrice() {
        return panicPrice;
    }

    public int getPanicStatus() {
        return panicStatus;
    }

    public int getPanicType() {
        return panicType;
    }

    public long getPanicSignUpEnd() {
        return panicSignUpEnd;
    }

    public int getPanicSignUpMinimum() {
        return panicSignUpMinimum;
    }

    public int getPanicSignUpNumber() {
        return panicSignUpNumber;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public int getIntegralExchangeScale() {
        return integralExchangeScale;
    }

    public boolean isLevelSwitch() {
        return levelSwitch;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public int getSingleUserLimitCount() {
        return singleUserLimitCount;
    }

    public Mall getMall() {
        return mall;
    }

    public int getPostType() {
        return postType;
    }

    public PreSell getPresell() {
        return presell;
    }

    public int getProductDiscount() {
        return productDiscount;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getStock() {
        return stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public String getStorageId() {
        return storageId;
    }

    public int getSubscript() {
        return subscript;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isExpire() {
        return expire;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isCanNotUseGiftCardSwitch() {
        return canNotUseGiftCardSwitch;
    }

    public boolean isHideBalancePay() {
        return hideBalancePay;
    }

    public boolean isMultiSpec() {
        return multiSpec;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public boolean isSupportDelivery() {
        return supportDelivery;
    }

    /**
     * 未计会员价的价格
     */
    public long getLocalOriginPrice() {
        // Returns the same value as getPrice; originalPrice is a different field.
        return price;
    }

    public String getMallObjectId() {
        // Returns null instead of throwing when no mall is attached.
        return mall == null ? null : mall.getObjectId();
    }

    public boolean hasLevels() {
        // Returns false for both a null list and an empty list.
        return levels != null && !levels.isEmpty();
    }

    /**
     * 该等级的会员能否购买
     */
    public boolean contain(Level level) {
        // Matches on id only, so a level with the same id but another name still counts. Both
        // levels and level must be non-null. Example: with level ids 2 and 5, asking for id 5
        // returns true on the second pass.
        for (Level l : levels) {
            if (l.getId() == level.getId()) {
                return true;
            }
        }
        return false;
    }

    public String getLevelsText() {
        StringBuilder text = new StringBuilder();
        for (Level l : levels) {
            // The separator goes before every name except the first, decided by whether the
            // builder is still empty. Example: Gold and Silver give "Gold、Silver", and an empty
            // list gives "".
            text.append(text.length() == 0 ? "" : "、").append(l.getName());
        }
        return text.toString();
    }

    public String getDescription() {
        return description;
    }

    public String getWidePic() {
        return widePic;
    }

    public String getIntro() {
        return intro;
    }

    public String getDetail() {
        return detail;
    }

    public List<ProductVideo> getVideos() {
        return videos;
    }

    public String getMallName() {
        return mallName;
    }

    public String getMallTags() {
        return mallTags;
    }

    public List<String> getTag() {
        return tag;
    }

    /**
     * 2 为不能加入购物车的商品（如服务）
     */
    public int getType() {
        return type;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public int getBaseSaleCount() {
        return baseSaleCount;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public float getGoodScale() {
        return goodScale;
    }

    public int getMarketingType() {
        return marketingType;
    }

    public double getDistributionBenefits() {
        return distributionBenefits;
    }

    public double getSavedMoney() {
        return savedMoney;
    }

    public long getExpectedDeliveryTime() {
        return expectedDeliveryTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public float getGroupPrice() {
        return groupPrice;
    }

    public List<GroupMember> getGroupMems() {
        return groupMems;
    }

    public long getPanicSignUpBegin() {
        return panicSignUpBegin;
    }

    public void setPanicSignUpBegin(long panicSignUpBegin) {
        this.panicSignUpBegin = panicSignUpBegin;
    }

    public void setPanicStatus(int panicStatus) {
        this.panicStatus = panicStatus;
    }

    public void setPanicType(int panicType) {
        this.panicType = panicType;
    }

    public int getAlreadyPanicCount() {
        return alreadyPanicCount;
    }

    /**
     * 在店铺商品列表中所属分类的序号
     */
    public int getHeadIndex() {
        return headIndex;
    }

    public void setHeadIndex(int headIndex) {
        this.headIndex = headIndex;
    }

    /**
     * 商品或预约项目的视频：播放地址与封面
     */
    public static class ProductVideo {
        private String sourceUrl;
        private String coverUrl;

        public String getSourceUrl() {
            return sourceUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }

    /**
     * Inside Product this name hides models.Category; it holds just a display name.
     */
    public static class Category {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * 商品所属的店铺
     */
    public static class Mall implements Serializable {
        /**
         * Serializable, unlike Product, so a shop can be put into an Intent or Bundle on its own.
         */
        private String objectId;
        private String name;
        private boolean supportShopCommunityGroupSwitch;
        private int openUp;

        public String getObjectId() {
            return objectId;
        }

        public String getName() {
            return name;
        }

        public boolean isSupportShopCommunityGroupSwitch() {
            return supportShopCommunityGroupSwitch;
        }

        /**
         * 1 为店铺已打烊
         */
        public int getOpenUp() {
            return openUp;
        }
    }

    /**
     * 拼团中的成员
     */
    public static class GroupMember {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    public static class WholesalePricesData implements Serializable {
        /**
         * Each string key maps to its own list of price tiers.
         */
        private Map<String, List<WholesalePrices>> wholesalePrices;
        /**
         * minPrice and maxPrice are stored values, not computed from the tiers.
         */
        private long minPrice;
        private long maxPrice;

        public long getMinPrice() {
            return minPrice;
        }

        public long getMaxPrice() {
            return maxPrice;
        }

        public Map<String, List<WholesalePrices>> getWholesalePrices() {
            return wholesalePrices;
        }
    }

    public static class WholesalePrices implements Serializable {
        /**
         * Each tier pairs a start and end count with one price, all stored as given.
         */
        private int startWholesaleCount;
        private int endWholesaleCount;
        private long wholesalePrice;

        public int getStartWholesaleCount() {
            return startWholesaleCount;
        }

        public int getEndWholesaleCount() {
            return endWholesaleCount;
        }

        public long getWholesalePrice() {
            return wholesalePrice;
        }
    }
}
