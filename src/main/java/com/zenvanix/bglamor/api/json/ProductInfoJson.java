/*
 * Bundles one product's SPU, its SKUs, shipping, attributes, related products and a cart size.
 * Each getter for a part returns a new empty object when that part is null, so callers never
 * receive null from them.
 */
package com.zenvanix.bglamor.api.json;

public class ProductInfoJson {
	private int status = 0;
	private SpuJson spu = null;
	private SkuJson.List skus = null;
	private ProductShippingJson shipping = null;
	private ProductAttributeJson.List attrs = null;
	private SpuJson.List productRelation = null;
	private int cartSize;
	
	public int getCartSize() {
		return cartSize;
	}
	
	/**
	 * Only status decides validity, so status 0 with no spu still counts as valid, and getSpu()
	 * then yields an empty SpuJson.
	 */
	public boolean isValid() {
		return status == 0;
	}
	
	public SpuJson getSpu() {
		return spu == null ? new SpuJson() : spu;
	}
	
	public SkuJson.List getSkus() {
		return skus == null ? new SkuJson.List() : skus;
	}
	
	public SpuJson.List getRelatedProducts() {
		return productRelation == null ? new SpuJson.List() : productRelation;
	}
	
	public ProductShippingJson getShipping() {
		return shipping == null ? new ProductShippingJson() : shipping;
	}
	
	public ProductAttributeJson.List getAttrs() {
		return attrs == null ? new ProductAttributeJson.List() : attrs;
	}
}
