/*
 * Static, stateless mappers from storefront answers to the library's models. buildProductModel
 * reads the fields that PRODUCT and VARIANT select, so changing a definition and the matching
 * builder must go together. The private helpers build images and 1-based options. The convert
 * overloads map a collection to its products, a checkout node to a CheckoutInfo, and a shop to a
 * ShopResponse.
 */
package ecommerce.plobalapps.shopify.product.mapping;

import android.content.Context;
import android.text.TextUtils;

import com.shopify.buy3.Storefront;

import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;
import ecommerce.plobalapps.shopify.product.model.CollectionResponse;
import ecommerce.plobalapps.shopify.product.model.ShopResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import privaza.android.baselib.model.ImageInfo;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ProductOptions;
import privaza.android.baselib.model.Variant;

/**
 * Maps storefront answers to the library's models. VARIANT and PRODUCT select what the builders
 * read.
 */
public final class ProductModelBuilder {

    /**
     * Selects only originalSrc from the variant's image and only the value of each selected
     * option.
     */
    public static final Storefront.ProductVariantQueryDefinition VARIANT = variant -> variant.title().price()
            .compareAtPrice().sku().availableForSale().image(Storefront.Query::originalSrc)
            .selectedOptions(Storefront.Query::value);

    /**
     * Fetches at most 250 images and 250 variants per product; for example, a product with 300
     * variants maps only its first 250.
     */
    public static final Storefront.ProductQueryDefinition PRODUCT = product -> product.title().handle().vendor()
            .productType().tags().availableForSale().onlineStoreUrl().options(option -> option.name().values())
            .images(250, images -> images.edges(edge -> edge.node(Storefront.Query::originalSrc)))
            .variants(250, variants -> variants.edges(edge -> edge.node(VARIANT)));

    private ProductModelBuilder() {
    }

    /**
     * One product (selected as PRODUCT) with its images, options and variants; collectionId, when
     * given, is what it was listed from. Null for no product. The context, the fourth argument and
     * searchMode go unused.
     */
    public static ProductModel buildProductModel(Context context, Storefront.Product product, String collectionId,
                                                 Object unused, boolean searchMode) {
        if (product == null) {
            return null;
        }
        ProductModel model = new ProductModel();
        // The product id is the storefront ID's string form.
        model.setProduct_id(product.getId().toString());
        model.setTitle(product.getTitle());
        model.setVendor(product.getVendor());
        model.setProductHandle(product.getHandle());
        model.setProduct_type(product.getProductType());
        model.setProductURL(product.getOnlineStoreUrl());
        // A null availability counts as not available.
        model.setIsAvailable(Boolean.TRUE.equals(product.getAvailableForSale()));
        model.setTags(TextUtils.join(",", product.getTags()));
        if (collectionId != null) {
            model.getLinked_collection_ids().add(collectionId);
        }
        for (Storefront.Edge<Storefront.Image> edge : product.getImages().getEdges()) {
            model.getImageInfoList().add(imageInfo(edge.getNode()));
        }
        // The first image becomes the main image; a product with no images gets null.
        model.setImageInfo(model.getImageInfoList().isEmpty() ? null : model.getImageInfoList().get(0));
        model.setOptionList(options(product.getOptions(), Storefront.ProductOption::getName));
        // options() supplies names and positions, and the values are copied here by the same
        // index, which relies on both lists keeping the product's option order.
        for (int i = 0; i < model.getOptionList().size(); i++) {
            model.getOptionList().get(i).setValues(new ArrayList<>(product.getOptions().get(i).getValues()));
        }
        List<Storefront.Edge<Storefront.ProductVariant>> edges = product.getVariants().getEdges();
        for (int i = 0; i < edges.size(); i++) {
            // The position is the edge's index, counting from 0.
            Variant variant = buildVariant(context, i, edges.get(i).getNode(), searchMode);
            // The product's id overwrites any id that buildVariant set from the variant's own
            // product field.
            variant.setProduct_id(model.getProduct_id());
            model.getVariantList().add(variant);
        }
        return model;
    }

    /**
     * One variant (selected as VARIANT; position: its index in its product). The storefront tells only whether it is
     * for sale, so its quantity is 1 or 0, checked only at 0. The context and searchMode go unused.
     */
    public static Variant buildVariant(Context context, int position, Storefront.ProductVariant productVariant, boolean searchMode) {
        Variant variant = new Variant();
        variant.setVariants_Id(productVariant.getId().toString());
        variant.setPosition(position);
        if (productVariant.getProduct() != null) {
            variant.setProduct_id(productVariant.getProduct().getId().toString());
        }
        variant.setTitle(productVariant.getTitle());
        variant.setSku(productVariant.getSku());
        // The price arrives as decimal text; for example "19.99" becomes 19.99f.
        variant.setPrice(Float.parseFloat(productVariant.getPrice()));
        // Without a compareAtPrice, original_price is left at the Variant's default.
        if (productVariant.getCompareAtPrice() != null) {
            variant.setOriginal_price(Float.parseFloat(productVariant.getCompareAtPrice()));
        }
        // A null availability counts as quantity 0.
        variant.setQuantity(Boolean.TRUE.equals(productVariant.getAvailableForSale()) ? 1 : 0);
        // An available variant gets quantity 1 and is not checked, while an unavailable one gets
        // quantity 0 and is checked.
        variant.setQuantityCheck(variant.getQuantity() == 0);
        if (productVariant.getImage() != null) {
            variant.getImageInfoArrayList().add(imageInfo(productVariant.getImage()));
        }
        // Each option's name here is the selected value, for example "Red", with positions 1 to n
        // in the given order.
        variant.setOptionList(options(productVariant.getSelectedOptions(), Storefront.SelectedOption::getValue));
        return variant;
    }

    /** The collection's products. */
    public static CollectionResponse convert(Storefront.Collection collection) {
        ArrayList<ProductModel> products = new ArrayList<>();
        for (Storefront.ProductEdge edge : collection.getProducts().getEdges()) {
            // Every product is linked to the collection's id.
            products.add(buildProductModel(null, edge.getNode(), collection.getId().toString(), null, false));
        }
        return new CollectionResponse(products);
    }

    /** The node, which must be a checkout. */
    public static CheckoutInfo convert(Storefront.Node node) {
        // Any node that is not a checkout throws ClassCastException at this cast.
        Storefront.Checkout checkout = (Storefront.Checkout) node;
        CheckoutInfo info = new CheckoutInfo();
        info.id = checkout.getId().toString();
        // Prices, the payment gateway and the shipping rates are left unset.
        info.isShippingRequired = Boolean.TRUE.equals(checkout.getRequiresShipping());
        return info;
    }

    public static ShopResponse convert(Storefront.Shop shop) {
        Storefront.PaymentSettings payment = shop.getPaymentSettings();
        // Passes the shop name and the payment settings' country, currency, card brands and
        // wallets, in that order.
        return new ShopResponse(shop.getName(), payment.getCountryCode(), payment.getCurrencyCode(),
                payment.getAcceptedCardBrands(), payment.getSupportedDigitalWallets());
    }

    private static ImageInfo imageInfo(Storefront.Image image) {
        ImageInfo info = new ImageInfo();
        // imageId mirrors id, so the two are either both null or the same string.
        info.setId(image.getId() == null ? null : image.getId().toString());
        info.setImageId(info.getId());
        info.setSrc(image.getOriginalSrc());
        // src and originalSrc hold the same URL.
        info.setOriginalSrc(image.getOriginalSrc());
        return info;
    }

    /** Options named in list order, positions from 1. */
    private static <T> ArrayList<ProductOptions> options(List<T> list, Function<T, String> name) {
        ArrayList<ProductOptions> options = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ProductOptions option = new ProductOptions();
            option.setName(name.apply(list.get(i)));
            option.setPosition(i + 1);
            options.add(option);
        }
        return options;
    }
}
