package com.brivanex.mall.blocktrade.mvp.model.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * The SKU and shop block of a goods detail page (product/getProducts, serv/product/getProducts).
 * Serializable, because the spec dialog hands it, with the chosen quantities and address, to
 * the order confirmation screen.
 */
public class GoodsDetailsEntity implements Serializable {

    /**
     * Boxed, so it can be passed on as the Serializable extra of the shop screen.
     */
    @SerializedName("shopId")
    private Integer shopId;
    @SerializedName("productName")
    private String productName;
    @SerializedName("image")
    private String image;
    @SerializedName("price")
    private BigDecimal price;
    @SerializedName("initBuyNum")
    private int initBuyNum;
    /**
     * Every SKU of the product, in the order of the spec combinations.
     */
    @SerializedName("skuList")
    private List<MapDTO> skuList;
    /**
     * The spec groups (e.g. 颜色, 尺码) and their values.
     */
    @SerializedName("names")
    private List<NamesDTO> names;
    /**
     * The SKU of each value combination, keyed by the valueCodes of the combination joined by
     * ",".
     */
    @SerializedName("map")
    private Map<String, MapValueDTO> map;
    /**
     * The optional extra specs (add-ons), in the same shape as names and map.
     */
    @SerializedName("extraSkus")
    private ExtraSkusDTO extraSkus;
    @SerializedName("shopProducts")
    private ShopProductsDTO shopProducts;
    /**
     * The delivery address chosen on the detail screen; set by the app before the entity is
     * handed to the order confirmation screen.
     */
    @SerializedName("addressInfo")
    private AddressListEntity.ListDTO addressInfo;

    public Integer getShopId() {
        return shopId;
    }

    public String getProductName() {
        return productName;
    }

    public String getImage() {
        return image;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public int getInitBuyNum() {
        return initBuyNum;
    }

    public List<MapDTO> getSkuList() {
        return skuList;
    }

    public List<NamesDTO> getNames() {
        return names;
    }

    public Map<String, MapValueDTO> getMap() {
        return map;
    }

    public ExtraSkusDTO getExtraSkus() {
        return extraSkus;
    }

    public ShopProductsDTO getShopProducts() {
        return shopProducts;
    }

    public AddressListEntity.ListDTO getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressListEntity.ListDTO addressInfo) {
        this.addressInfo = addressInfo;
    }

    @Override
    public String toString() {
        return "GoodsDetailsEntity{" +
                "shopId=" + shopId +
                ", productName='" + productName + '\'' +
                ", image='" + image + '\'' +
                ", price=" + price +
                ", initBuyNum=" + initBuyNum +
                ", skuList=" + skuList +
                ", names=" + names +
                ", map=" + map +
                ", extraSkus=" + extraSkus +
                ", shopProducts=" + shopProducts +
                ", addressInfo=" + addressInfo +
                '}';
    }

    /**
     * One SKU of skuList.
     */
    public static class MapDTO implements Serializable {
        @SerializedName("skuId")
        private int skuId;
        @SerializedName("price")
        private BigDecimal price;
        @SerializedName("stockNumber")
        private int stockNumber;
        /**
         * 起批量: the least quantity that can be ordered.
         */
        @SerializedName("initPurchase")
        private int initPurchase;
        /**
         * 1 shows a quantity stepper for this SKU.
         */
        @SerializedName("groupProductStatus")
        private Integer groupProductStatus;
        /**
         * The spec text of the SKU, e.g. "红, L".
         */
        @SerializedName("skuValue")
        private String skuValue;
        /**
         * The quantity picked in the spec dialog; never in the JSON.
         */
        private int allTotal;

        public int getSkuId() {
            return skuId;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public int getStockNumber() {
            return stockNumber;
        }

        public int getInitPurchase() {
            return initPurchase;
        }

        public Integer getGroupProductStatus() {
            return groupProductStatus;
        }

        public String getSkuValue() {
            return skuValue;
        }

        public void setSkuValue(String skuValue) {
            this.skuValue = skuValue;
        }

        public int getAllTotal() {
            return allTotal;
        }

        public void setAllTotal(int allTotal) {
            this.allTotal = allTotal;
        }

        @Override
        public String toString() {
            return "MapDTO{" +
                    "skuId=" + skuId +
                    ", price=" + price +
                    ", stockNumber=" + stockNumber +
                    ", initPurchase=" + initPurchase +
                    ", groupProductStatus=" + groupProductStatus +
                    ", skuValue='" + skuValue + '\'' +
                    ", allTotal=" + allTotal +
                    '}';
        }
    }

    /**
     * The SKU of one value combination in map. The spec dialog collects these prices as Double.
     */
    public static class MapValueDTO implements Serializable {
        @SerializedName("skuId")
        private int skuId;
        @SerializedName("price")
        private Double price;
        @SerializedName("stockNumber")
        private int stockNumber;
        @SerializedName("initPurchase")
        private int initPurchase;

        public int getSkuId() {
            return skuId;
        }

        public Double getPrice() {
            return price;
        }

        public int getStockNumber() {
            return stockNumber;
        }

        public int getInitPurchase() {
            return initPurchase;
        }

        @Override
        public String toString() {
            return "MapValueDTO{" +
                    "skuId=" + skuId +
                    ", price=" + price +
                    ", stockNumber=" + stockNumber +
                    ", initPurchase=" + initPurchase +
                    '}';
        }
    }

    /**
     * One spec group with its values.
     */
    public static class NamesDTO implements Serializable {
        @SerializedName("skuName")
        private String skuName;
        @SerializedName("values")
        private List<ValuesDTO> values;

        public String getSkuName() {
            return skuName;
        }

        public List<ValuesDTO> getValues() {
            return values;
        }

        @Override
        public String toString() {
            return "NamesDTO{" +
                    "skuName='" + skuName + '\'' +
                    ", values=" + values +
                    '}';
        }

        public static class ValuesDTO implements Serializable {
            @SerializedName("valueCode")
            private String valueCode;
            @SerializedName("skuValue")
            private String skuValue;

            public String getValueCode() {
                return valueCode;
            }

            public String getSkuValue() {
                return skuValue;
            }

            @Override
            public String toString() {
                return "ValuesDTO{" +
                        "valueCode='" + valueCode + '\'' +
                        ", skuValue='" + skuValue + '\'' +
                        '}';
            }
        }
    }

    /**
     * The extra specs: their groups and their SKUs keyed by valueCode.
     */
    public static class ExtraSkusDTO implements Serializable {
        @SerializedName("names")
        private List<NamesDTO> names;
        @SerializedName("map")
        private Map<String, MapValueDTO> map;

        public List<NamesDTO> getNames() {
            return names;
        }

        public Map<String, MapValueDTO> getMap() {
            return map;
        }

        @Override
        public String toString() {
            return "ExtraSkusDTO{" +
                    "names=" + names +
                    ", map=" + map +
                    '}';
        }
    }

    /**
     * The shop of the product and one page of its other goods.
     */
    public static class ShopProductsDTO implements Serializable {
        /**
         * Boxed, so it can be passed on as the Serializable extra of the shop screen.
         */
        @SerializedName("shopId")
        private Integer shopId;
        @SerializedName("shopName")
        private String shopName;
        @SerializedName("shopLogo")
        private String shopLogo;
        /**
         * 1 marks a self-run shop (自营).
         */
        @SerializedName("shopType")
        private int shopType;
        @SerializedName("authenType")
        private String authenType;
        /**
         * "1" when the shop is certified.
         */
        @SerializedName("authenticationState")
        private String authenticationState;
        @SerializedName("commitmentProtocol")
        public String commitmentProtocol;
        @SerializedName("page")
        private PageDTO page;

        public Integer getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public int getShopType() {
            return shopType;
        }

        public String getAuthenType() {
            return authenType;
        }

        public String getAuthenticationState() {
            return authenticationState;
        }

        public PageDTO getPage() {
            return page;
        }

        @Override
        public String toString() {
            return "ShopProductsDTO{" +
                    "shopId=" + shopId +
                    ", shopName='" + shopName + '\'' +
                    ", shopLogo='" + shopLogo + '\'' +
                    ", shopType=" + shopType +
                    ", authenType='" + authenType + '\'' +
                    ", authenticationState='" + authenticationState + '\'' +
                    ", commitmentProtocol='" + commitmentProtocol + '\'' +
                    ", page=" + page +
                    '}';
        }

        public static class PageDTO implements Serializable {
            @SerializedName("list")
            private List<ListDTO> list;

            public List<ListDTO> getList() {
                return list;
            }

            @Override
            public String toString() {
                return "PageDTO{" +
                        "list=" + list +
                        '}';
            }

            /**
             * One goods card of the shop.
             */
            public static class ListDTO implements Serializable {
                @SerializedName("shopId")
                private int shopId;
                @SerializedName("productId")
                private int productId;
                @SerializedName("skuId")
                private int skuId;
                @SerializedName("productName")
                private String productName;
                @SerializedName("image")
                private String image;

                public int getShopId() {
                    return shopId;
                }

                public int getProductId() {
                    return productId;
                }

                public int getSkuId() {
                    return skuId;
                }

                public String getProductName() {
                    return productName;
                }

                public String getImage() {
                    return image;
                }

                @Override
                public String toString() {
                    return "ListDTO{" +
                            "shopId=" + shopId +
                            ", productId=" + productId +
                            ", skuId=" + skuId +
                            ", productName='" + productName + '\'' +
                            ", image='" + image + '\'' +
                            '}';
                }
            }
        }
    }
}
