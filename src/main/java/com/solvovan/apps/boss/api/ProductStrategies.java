/*
 * Maps a product and its pricing strategies to and from the JSON exchanged with the boss server,
 * and carries a separate client-info JSON object. create writes the given Product and Strategies
 * into one object with "product" and "strategies" keys. It then reads that text back through Gson,
 * so the returned instance holds freshly parsed copies, and keeps the text for getJsonString.
 * buildProductStrategies rebuilds the same shape from the current fields.
 */
package com.solvovan.apps.boss.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * 产品和产品策略的json映射类,已经boss服务器互相传输的接口
 * 请勿混淆！请勿混淆！请勿混淆！重要的事情说三遍
 */
public class ProductStrategies {

    /**
     * Client-side key/value pairs, created empty with each instance; neither create nor
     * buildProductStrategies writes them into the product JSON.
     */
    private JsonObject clientInfo = new JsonObject();
    private Product product;
    /**
     * Gson fills both fields in create by matching the "product" and "strategies" keys to the
     * field names.
     */
    private List<Strategies> strategies;

    public Product getProduct() {
        return product;
    }

    public List<Strategies> getStrategies() {
        return strategies;
    }

    /**
     * Stays null unless setJson is called, and in this class only create calls it.
     */
    private String jsonString;

    void setJson(String json) {
        jsonString = json;
    }

    public String getJsonString() {
        return jsonString;
    }

    public static class Product {

        /**
         * Requires ext to be non-null. It has no initializer, so it exists only if the mapped JSON
         * carried an "ext" object. Adding a key that already exists replaces its value.
         */
        public void addExtEntry(String key, String value) {
            ext.addProperty(key, value);
        }


        /**
         * Returns null for an absent key; otherwise getAsString converts the stored value, so a
         * number 5 comes back as "5".
         */
        public String getExtEntry(String str) {
            return ext.get(str) == null ? null : ext.get(str).getAsString();
        }

        public String getDesc() {
            return desc;
        }

        public long getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns serialised text, which the build methods parse again, so their output gets its
         * own copy of the tree.
         */
        public String getExt() {
            return ext.toString();
        }

        public int getDuration() {
            return duration;
        }

        public String getCp() {
            return cp;
        }

        public int getProductId() {
            return product_id;
        }

        public String getCpData() {
            return cp_data;
        }

        public String getCpCallbackUrl() {
            return cp_callback_url;
        }

        public int getProductType() {
            return product_type;
        }

        /**
         * These three require their arrays to be non-null and return JSON text such as [1,2],
         * which buildProductJsonString parses again.
         */
        public String getBonusProduct() {
            return bonus_product.toString();
        }

        public String getPackageProduct() {
            return package_product.toString();
        }

        public String getBonusStrategy() {
            return bonus_strategy.toString();
        }

        /**
         * Field names match the JSON keys written in buildProductJsonString because Gson maps by
         * field name. If a field is renamed without changing its key, create leaves that field at
         * its default.
         */
        private long price;
        private String name;
        private JsonObject ext;
        private String desc;
        private int duration;
        private String cp;
        private int product_id;
        private String cp_data;
        private String cp_callback_url;
        private int product_type;
        private JsonArray bonus_product;
        private JsonArray package_product;
        private JsonArray bonus_strategy;
    }

    public static class Strategies {
        private long price;
        /**
         * Written as a JSON number through addProperty, so a count of 2 is emitted as 2.0.
         */
        private double count;
        private JsonObject ext;
        private int strategy_id;
        private int strategy_version;
        private String strategy_name;
        private boolean is_user_asset;
        private String product_desc;
        private String strategy_desc;

        /**
         * Follows the same rules as Product.addExtEntry: ext must already have been mapped from
         * JSON.
         */
        public void addExtEntry(String key, String value) {
            ext.addProperty(key, value);
        }


        public String getExtEntry(String str) {
            return ext.get(str) == null ? null : ext.get(str).getAsString();
        }

        public String getProductDesc() {
            return product_desc;
        }

        public String getStrategyDesc() {
            return strategy_desc;
        }

        public long getPrice() {
            return price;
        }

        public String getExt() {
            return ext.toString();
        }

        public double getCount() {
            return count;
        }

        public int getStrategyId() {
            return strategy_id;
        }

        public int getStrategyVersion() {
            return strategy_version;
        }

        public String getStrategyName() {
            return strategy_name;
        }

        public boolean isIsUserAsset() {
            return is_user_asset;
        }
    }

    /**
     * Round-trips the inputs through JSON. For create(null, null) the text is
     * {"product":{},"strategies":[]}. Gson then yields a product with default fields and an empty
     * strategy list, and that text becomes jsonString.
     */
    public static ProductStrategies create(Product product, List<Strategies> strategies) {
        JsonObject outParams = new JsonObject();
        outParams.add("product", buildProductJsonString(product));
        outParams.add("strategies", buildStrategiesJsonString(strategies));
        Gson gson = new Gson();

        ProductStrategies productStrategies = gson.fromJson(outParams.toString(), ProductStrategies.class);
        // Fallback so that callers always receive an instance that carries the JSON text.
        if (productStrategies == null) {
            productStrategies = new ProductStrategies();
        }
        // getAsJsonObject returns outParams itself, so this is the same text Gson just read.
        productStrategies.setJson(outParams.getAsJsonObject().toString());
        return productStrategies;
    }

    /**
     * Returns an empty object for a null product. Otherwise it copies the scalar fields, then
     * re-parses each array and the ext object from their text, which requires all four to be
     * non-null.
     */
    private static JsonObject buildProductJsonString(Product product) {
        JsonObject productObj = new JsonObject();
        if (product != null) {
            productObj.addProperty("price", product.getPrice());
            productObj.addProperty("name", product.getName());
            productObj.addProperty("duration", product.getDuration());
            productObj.addProperty("cp", product.getCp());
            productObj.addProperty("product_id", product.getProductId());
            productObj.addProperty("cp_data", product.getCpData());
            productObj.addProperty("cp_callback_url", product.getCpCallbackUrl());
            productObj.addProperty("product_type", product.getProductType());
            productObj.addProperty("desc", product.getDesc());

            JsonParser jsonParser = new JsonParser();
            JsonArray bonus_product = jsonParser.parse(product.getBonusProduct()).getAsJsonArray();
            productObj.add("bonus_product", bonus_product);

            jsonParser = new JsonParser();
            JsonArray package_product = jsonParser.parse(product.getPackageProduct()).getAsJsonArray();
            productObj.add("package_product", package_product);

            jsonParser = new JsonParser();
            JsonArray bonus_strategy = jsonParser.parse(product.getBonusStrategy()).getAsJsonArray();
            productObj.add("bonus_strategy", bonus_strategy);

            jsonParser = new JsonParser();
            JsonObject extObj = jsonParser.parse(product.getExt()).getAsJsonObject();
            productObj.add("ext", extObj);
        }
        return productObj;
    }

    /**
     * Returns [] for a null or empty list. Each strategy becomes one object whose keys match its
     * fields, and each needs a non-null ext.
     */
    private static JsonArray buildStrategiesJsonString(List<Strategies> strategies) {
        JsonArray strategiesArr = new JsonArray();
        if (strategies != null && strategies.size() > 0) {
            for (Strategies strategy : strategies) {
                JsonObject strategyObj = new JsonObject();
                strategyObj.addProperty("price", strategy.getPrice());
                strategyObj.addProperty("count", strategy.getCount());
                strategyObj.addProperty("strategy_id", strategy.getStrategyId());
                strategyObj.addProperty("strategy_version", strategy.getStrategyVersion());
                strategyObj.addProperty("strategy_name", strategy.getStrategyName());
                strategyObj.addProperty("is_user_asset", strategy.isIsUserAsset());
                strategyObj.addProperty("product_desc", strategy.getProductDesc());
                strategyObj.addProperty("strategy_desc", strategy.getStrategyDesc());

                JsonParser jsonParser = new JsonParser();
                strategyObj.add("ext", jsonParser.parse(strategy.getExt()).getAsJsonObject());
                strategiesArr.add(strategyObj);
            }
        }
        return strategiesArr;
    }

    /**
     * Rebuilds the two-key text from the current fields without updating jsonString, so after ext
     * entries are added it can differ from getJsonString.
     */
    public String buildProductStrategies() {
        JsonObject outParams = new JsonObject();
        outParams.add("product", buildProductJsonString(product));
        outParams.add("strategies", buildStrategiesJsonString(strategies));
        return outParams.toString();
    }

    public void addClientInfoEntry(String key, String value) {
        clientInfo.addProperty(key, value);
    }

    /**
     * The key must already have been added: JsonObject.get returns null for an absent key, and
     * getAsString would then throw a NullPointerException.
     */
    public String getClientInfoEntry(String key) {
        return clientInfo.get(key).getAsString();
    }

    /**
     * Serialises every added entry; for example, after addClientInfoEntry("k", "v") it returns
     * {"k":"v"}.
     */
    public String getClientInfoJsonString() {
        return clientInfo.toString();
    }
}
