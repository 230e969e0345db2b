/*
 * Handles the result of a cart check for the product details screen. On success it first confirms
 * that adding is allowed and that every option has a choice. It then either calls the activity's
 * own addToCart or, when the product JSON names a selected variant, builds a ShoppingCartItem and
 * passes it to sendRequest with analytics tags. Any exception on that path, and any failure
 * result, ends in onFailure, which hides the loading view and shows an error. All state is read
 * from the activity reached through owner.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import ecommerce_166.android.app.R;

import ecommerce.plobalapps.shopify.common.Utility;
import ecommerce.plobalapps.shopify.parser.ProductParser;

import org.json.JSONObject;

import privaza.android.baselib.callbacks.ResultCallback;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.model.Variant;

class AddToCartCallback implements ResultCallback
{
	final ProductDetailsActivity.ProductDetailsCartCallback owner;

	AddToCartCallback(ProductDetailsActivity.ProductDetailsCartCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object model)
	{
		try
		{
			// When canAddToCart returns false, the method ends here with no toast and no error.
			if (owner.activity.canAddToCart())
			{
				// -1 means every product option has a selection
				int index = owner.activity.getUnselectedOptionIndex();
				if (index == -1)
				{
					// Stays empty unless productJson holds a non-null product.selected_variant, so
					// the empty string routes to the plain addToCart call.
					String selected_variant_id = "";

					if (owner.activity.productJson != null && !owner.activity.productJson.isNull("product"))
					{
						JSONObject item = owner.activity.productJson.getJSONObject("product");

						if (!item.isNull("selected_variant"))
						{
							selected_variant_id = item.getString("selected_variant");
						}
					}

					if (TextUtils.isEmpty(selected_variant_id))
					{
						owner.activity.addToCart(owner.activity.quantity,false,false);
					}
					else
					{
						ProductModel productModel = null;
						// Reaching this branch implies productJson and its product object exist,
						// since selected_variant_id could only be filled from them.
						JSONObject jsonObject = owner.activity.productJson.getJSONObject("product");
						ProductParser parser = new ProductParser(owner.activity.context);
						Utility utility = Utility.getInstance(owner.activity.context);
						productModel = parser.parseProduct(jsonObject, "", false);

						// The variant's position becomes the cart item's variant index, stored
						// next to the raw variant id.
						Variant variant_info = utility.getVariantByVariantId(selected_variant_id, productModel.getVariantList());

						ShoppingCartItem shoppingCartItem =new ShoppingCartItem();
						shoppingCartItem.setProduct(productModel);
						shoppingCartItem.setQuantity(owner.activity.quantity);
						shoppingCartItem.setVariantIndex(variant_info.getPosition());
						shoppingCartItem.setVariant_id(selected_variant_id);

						// Custom attributes are attached only when the list has entries, so an
						// empty list leaves the item's own default.
						if(owner.activity.customAttributes.size()>0)
						{
							shoppingCartItem.setCustomAttributes(owner.activity.customAttributes);
						}


						Bundle bundle = new Bundle();
						bundle.putString("TAG",owner.activity.getString(R.string.add));
						// With no sourcePage set, the page tag falls back to the product-details
						// analytics string.
						if(TextUtils.isEmpty(owner.activity.sourcePage))
						{
							bundle.putString("SOURCE PAGE",owner.activity.getString(R.string.tag_analytics_pdp));
						}
						else
						{
							bundle.putString("SOURCE PAGE",owner.activity.sourcePage);
						}

						// The SOURCE key is added only when a source is present, so receivers may
						// find it absent.
						if(!TextUtils.isEmpty(owner.activity.source))
						{
							bundle.putString("SOURCE",owner.activity.source);
						}

						bundle.putParcelable(owner.activity.getString(R.string.cart_item), shoppingCartItem);
						owner.activity.sendRequest(9, bundle);
					}
				}
				else
				{
					// Falls back to "Product" when index is past the end of productOptions, e.g.
					// index 3 with only two options.
					String optionName = "Product";
					if (owner.activity.productOptions.size() > index)
					{
						optionName = owner.activity.productOptions.get(index).getName();
					}

					Toast toast;
					toast = Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getString(R.string.please_select) + optionName, Toast.LENGTH_SHORT);

					// Sets the toast at the top, pushed down by the action bar height plus 20 px
					// so it shows below the bar.
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, owner.activity.getResources()
							.getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) + 20);
					toast.show();
				}
			}
		}
		catch(Exception e)
		{
			// Passing null makes onFailure show the default validation message.
			onFailure(null);
		}
	}


	@Override
	public void onFailure(Object errorMessage)
	{
		String errorMess = owner.activity.getString(R.string.cart_valiaton_failed);
		owner.activity.loadingView.setVisibility(View.GONE);
		// Only a String failure replaces the default text, e.g. a server message, while null or
		// any other type keeps it.
		if(errorMessage != null && errorMessage instanceof String)
		{
			errorMess = String.valueOf(errorMessage);
		}
		owner.activity.showErrorMessage(errorMess);
	}

}
