package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.Manufacture;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductCategory;
import ez.store.middlebusiness.ejb.entity.ProductUnit;
import ez.store.middlebusiness.ejb.entity.ProductUnitProduct;
import ez.store.middlebusiness.ejb.entity.ProductUnitProductPK;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager{

	/** {@inheritDoc} */
	@Override
	public List<InvoiceDetail> transferProductData(final String userName, final List<InvoiceDetail> listInvoiceDetail){
		if(listInvoiceDetail != null && !listInvoiceDetail.isEmpty()){
			// Account and location come from the first line only, so every line is assumed to
			// belong to the same account and location.
			Long accountId = listInvoiceDetail.get(0).getAccountId();
			String accountNo = listInvoiceDetail.get(0).getAccountNo();
			Long locationId = listInvoiceDetail.get(0).getPartnerLocationId();
			Map<String, ProductCategory> mapCategories = new HashMap<String, ProductCategory>();
			// Records with dispStatus "9" are excluded from every lookup below, so a name matching
			// only such a record gets a new record created.
			Query query = entityManager.createQuery("from ProductCategory where locationId = :locationId and dispStatus != :dispStatus");
			query.setParameter("locationId", locationId);
			query.setParameter("dispStatus", "9");
			List<ProductCategory> listCategory = query.getResultList();
			if(listCategory != null && !listCategory.isEmpty()){
				for(int i = 0; i < listCategory.size(); i++){
					ProductCategory productCategory = listCategory.get(i);
					// Keys are lowercased names, so "Box" and "box" resolve to the same category;
					// with duplicate names the last row returned wins.
					mapCategories.put(productCategory.getCategoryName().toLowerCase(), productCategory);
				}
			}
			Map<String, Manufacture> mapManufactures = new HashMap<String, Manufacture>();
			query = entityManager.createQuery("from Manufacture where locationId = :locationId and dispStatus != :dispStatus");
			query.setParameter("locationId", locationId);
			query.setParameter("dispStatus", "9");
			List<Manufacture> listManufacture = query.getResultList();
			if(listManufacture != null && !listManufacture.isEmpty()){
				for(int i = 0; i < listManufacture.size(); i++){
					Manufacture manufacture = listManufacture.get(i);
					mapManufactures.put(manufacture.getManufactureName().toLowerCase(), manufacture);
				}
			}
			Map<String, ProductUnit> mapProductUnits = new HashMap<String, ProductUnit>();
			query = entityManager.createQuery("from ProductUnit where locationId = :locationId and dispStatus != :dispStatus");
			query.setParameter("locationId", locationId);
			query.setParameter("dispStatus", "9");
			List<ProductUnit> listUnit = query.getResultList();
			if(listUnit != null && !listUnit.isEmpty()){
				for(int i = 0; i < listUnit.size(); i++){
					ProductUnit productUnit = listUnit.get(i);
					mapProductUnits.put(productUnit.getUnitName().toLowerCase(), productUnit);
				}
			}
			Map<String, Product> mapProducts = new HashMap<String, Product>();
			query = entityManager.createQuery("from Product where locationId = :locationId and dispStatus != :dispStatus");
			query.setParameter("locationId", locationId);
			query.setParameter("dispStatus", "9");
			List<Product> listProduct = query.getResultList();
			if(listProduct != null && !listProduct.isEmpty()){
				for(int i = 0; i < listProduct.size(); i++){
					Product product = listProduct.get(i);
					mapProducts.put(product.getProductName().toLowerCase(), product);
				}
			}
			// Defaults used when the location has no matching system parameter: barcode and
			// wholesale pricing off, balance and material options "0".
			boolean productBarcode = false;
			boolean productWholesale = false;
			String productBalance = "0";
			String productMaterial = "0";
			Query _query = entityManager.createNativeQuery(
							new StringBuilder("select param_name, param_value from tbl_system_params")
							.append(" where location_id = ").append( locationId )
							.append(" and (param_name = '").append("SP_INVENTORY_PRODUCT_WHOLESALE_PRICE")
							.append("' or param_name = '").append("SP_PRODUCT_BARCODE")
							.append("' or param_name = '").append("SP_INVENTORY_PRODUCT_BALANCE")
							.append("' or param_name = '").append("SP_PRODUCT_MATERIAL")
							.append("')").toString() );
			List _list = _query.getResultList();
			if(_list != null && !_list.isEmpty()){
				for(int i = 0; i < _list.size(); i++){
					Object[] arr = (Object[]) _list.get(i);
					String paramName = (String) arr[0];
					String paramValue = (String) arr[1];
					// Only the exact value "1" switches wholesale or barcode on; balance and
					// material take whatever value is stored.
					if("SP_INVENTORY_PRODUCT_WHOLESALE_PRICE".equals( paramName ) && "1".equals( paramValue ))
						productWholesale = true;
					if("SP_PRODUCT_BARCODE".equals( paramName ) && "1".equals( paramValue ))
						productBarcode = true;
					if("SP_INVENTORY_PRODUCT_BALANCE".equals( paramName ))
						productBalance = paramValue;
					if("SP_PRODUCT_MATERIAL".equals( paramName ))
						productMaterial = paramValue;
				}
			}
			for(InvoiceDetail invoiceDetail : listInvoiceDetail){
				if(invoiceDetail.getProductCategoryId() == null){
					// Lines that already carry a category id skip lookup; otherwise the category
					// name must be non-null or toLowerCase throws.
					ProductCategory category = mapCategories.get(invoiceDetail.getCategoryName().toLowerCase());
					if(category == null){
						ProductCategory bean = new ProductCategory();
						bean.setAccountId(accountId);
						bean.setAccountNo(accountNo);
						bean.setLocationId(locationId);
						bean.setCategoryName(invoiceDetail.getCategoryName());
						bean.setDispStatus("1");
						bean.setRegDttm(new Date());
						bean.setRegUser(userName);
						bean.setUpdDttm(new Date());
						bean.setUpdUser(userName);
						bean.setParentId(0L);
						bean.setLevelDepth(0);
						bean.setTreePath("");
						bean.setCommissionRate(new BigDecimal(0));
						bean.setMarginRate(new BigDecimal(0));
						entityManager.persist(bean);
						// Adding the new record to the map makes later lines with the same name
						// reuse it instead of creating a duplicate in this call.
						mapCategories.put(invoiceDetail.getCategoryName().toLowerCase(), bean);
						// The id is read right after persist, so it is only present if the id is
						// assigned at persist rather than at flush.
						invoiceDetail.setProductCategoryId(bean.getProductCategoryId());
					}else
						invoiceDetail.setProductCategoryId(category.getProductCategoryId());
				}
				if(invoiceDetail.getProductUnitId() == null){
					ProductUnit unit = mapProductUnits.get(invoiceDetail.getUnitName().toLowerCase());
					if(unit == null){
						ProductUnit bean = new ProductUnit();
						bean.setAccountId(accountId);
						bean.setAccountNo(accountNo);
						bean.setLocationId(locationId);
						bean.setDispStatus("1");
						bean.setUnitName(invoiceDetail.getUnitName());
						bean.setRegDttm(new Date());
						bean.setRegUser(userName);
						bean.setUpdDttm(new Date());
						bean.setUpdUser(userName);
						entityManager.persist(bean);
						mapProductUnits.put(bean.getUnitName().toLowerCase(), bean);
						invoiceDetail.setProductUnitId(bean.getProductUnitId());
						// The base unit is set to the same unit only when the unit is resolved
						// here; lines arriving with a unit id keep their own base unit.
						invoiceDetail.setBaseUnitId(bean.getProductUnitId());
					}else{
						invoiceDetail.setProductUnitId(unit.getProductUnitId());
						invoiceDetail.setBaseUnitId(unit.getProductUnitId());
					}
				}
				if(invoiceDetail.getManufactureId() == null){
					Manufacture manufacture = mapManufactures.get(invoiceDetail.getManufactureName().toLowerCase());
					if(manufacture == null){
						Manufacture bean = new Manufacture();
						bean.setAccountId(accountId);
						bean.setAccountNo(accountNo);
						bean.setLocationId(locationId);
						bean.setDispStatus("1");
						bean.setManufactureName(invoiceDetail.getManufactureName());
						bean.setRegDttm(new Date());
						bean.setRegUser(userName);
						bean.setUpdDttm(new Date());
						bean.setUpdUser(userName);
						entityManager.persist(bean);
						mapManufactures.put(bean.getManufactureName().toLowerCase(), bean);
						invoiceDetail.setManufactureId(bean.getManufactureId());
					}else
						invoiceDetail.setManufactureId(manufacture.getManufactureId());
				}
				// Matching is by lowercased product name; an existing product is overwritten with
				// this line's code, prices, category, unit and manufacturer.
				Product _product = mapProducts.get(invoiceDetail.getProductName().toLowerCase());
				if(_product != null){
					Long _defaultProductUnitId = _product.getDefaultProductUnitId();
					String sql = "update Product set productCode = :productCode, wholesalePrice = :wholesalePrice, price = :price";
					sql = new StringBuilder(sql).append(" , defaultProductCategoryId = :productCategoryId, defaultProductUnitId = :productUnitId, manufactureId = :manufactureId").toString();
					sql = new StringBuilder(sql).append(" , updDttm = :updDttm, updUser = :updUser").toString();
					sql = new StringBuilder(sql).append(" where productId = :productId").toString();
					query = entityManager.createQuery(sql);
					// With barcode support off, the stored product code is cleared to an empty
					// string rather than left as it was.
					if(productBarcode && invoiceDetail.getProductCode() != null)
						query.setParameter("productCode", invoiceDetail.getProductCode());
					else
						query.setParameter("productCode", "");
					if(productWholesale && invoiceDetail.getWholesalePrice() != null)
						query.setParameter("wholesalePrice", invoiceDetail.getWholesalePrice());
					else
						query.setParameter("wholesalePrice", new BigDecimal(0));
					if(invoiceDetail.getPrice() != null)
						query.setParameter("price", invoiceDetail.getPrice());
					else
						query.setParameter("price", new BigDecimal(0));
					query.setParameter("productCategoryId", invoiceDetail.getProductCategoryId());
					query.setParameter("productUnitId", invoiceDetail.getProductUnitId());
					query.setParameter("manufactureId", invoiceDetail.getManufactureId());
					query.setParameter("updDttm", new Date());
					query.setParameter("updUser", userName);
					query.setParameter("productId", _product.getProductId());
					query.executeUpdate();
					invoiceDetail.setProductId(_product.getProductId());
					// The product's own balance and material options take precedence; the location
					// defaults fill in only when the product has none.
					if(!StringUtils.isNull( _product.getProductBalanceOption() ))
						invoiceDetail.setProductBalanceOption(_product.getProductBalanceOption());
					else
						invoiceDetail.setProductBalanceOption(productBalance);
					if(!StringUtils.isNull( _product.getProductMaterialOption() ))
						invoiceDetail.setProductMaterialOption(_product.getProductMaterialOption());
					else
						invoiceDetail.setProductMaterialOption(productMaterial);
					// When the line's unit differs from the product's current default, the old
					// default unit link is deleted and a new one with quantity 1 is added.
					// _defaultProductUnitId must be non-null here or this throws.
					if(!_defaultProductUnitId.equals(invoiceDetail.getProductUnitId())){
						sql = "delete from ProductUnitProduct where id.productId = :productId and id.productUnitId = :productUnitId";
						query = entityManager.createQuery(sql);
						query.setParameter("productId", _product.getProductId());
						query.setParameter("productUnitId", _defaultProductUnitId);
						query.executeUpdate();
						ProductUnitProductPK id = new ProductUnitProductPK();
						id.setProductId(_product.getProductId());
						id.setProductUnitId(invoiceDetail.getProductUnitId());
						ProductUnitProduct unitProduct = new ProductUnitProduct();
						unitProduct.setId(id);
						unitProduct.setDefaultUnit("1");
						// Prices for the new link are read from the _product entity loaded before
						// the bulk update above, so they are the values prior to this line's
						// prices.
						unitProduct.setAccountId(_product.getAccountId());
						unitProduct.setAccountNo(_product.getAccountNo());
						unitProduct.setLocationId(locationId);
						unitProduct.setQuantity(new BigDecimal(1));
						if(productWholesale && _product.getWholesalePrice() != null)
							unitProduct.setWholesalePrice(_product.getWholesalePrice());
						else
							unitProduct.setWholesalePrice(new BigDecimal(0));
						unitProduct.setAveragePrice(_product.getAveragePrice());
						unitProduct.setPrice(_product.getPrice());
						unitProduct.setDispStatus(_product.getDispStatus());
						unitProduct.setRegDttm(new Date());
						unitProduct.setRegUser(userName);
						unitProduct.setUpdDttm(new Date());
						unitProduct.setUpdUser(userName);
						entityManager.persist(unitProduct);
					}else{
						// Every unit link of the product is repriced by its own quantity; for
						// example a link with quantity 12 and a price of 5 becomes 60.
						sql = "update ProductUnitProduct set wholesalePrice = quantity*(:wholesalePrice), price = quantity*(:price)";
						sql = new StringBuilder(sql).append(" , updDttm = :updDttm, updUser = :updUser").toString();
						sql = new StringBuilder(sql).append(" where id.productId = :productId").toString();
						query = entityManager.createQuery(sql);
						if(productWholesale && invoiceDetail.getWholesalePrice() != null)
							query.setParameter("wholesalePrice", invoiceDetail.getWholesalePrice());
						else
							query.setParameter("wholesalePrice", new BigDecimal(0));
						if(invoiceDetail.getPrice() != null)
							query.setParameter("price", invoiceDetail.getPrice());
						else
							query.setParameter("price", new BigDecimal(0));
						query.setParameter("updDttm", new Date());
						query.setParameter("updUser", userName);
						query.setParameter("productId", _product.getProductId());
						query.executeUpdate();
					}
				}else{
					// No product with this name exists, so one is created with the line's prices
					// and code, zero stock limits and a single default unit link.
					Product product = new Product();
					product.setAccountId(accountId);
					product.setAccountNo(accountNo);
					product.setLocationId(locationId);
					product.setRegUser(userName);
					product.setRegDttm(new Date());
					product.setUpdDttm(new Date());
					product.setUpdUser(userName);
					product.setProductBalanceOption(productBalance);
					// New products always get material option "0", regardless of the location's
					// SP_PRODUCT_MATERIAL value.
					product.setProductMaterialOption("0");
					product.setDefaultProductCategoryId(invoiceDetail.getProductCategoryId());
					product.setDefaultProductUnitId(invoiceDetail.getProductUnitId());
					product.setDispStatus("1");
					product.setManufactureId(invoiceDetail.getManufactureId());
					product.setMaxStockQty(0L);
					product.setMinStockQty(0L);
					if(productWholesale && invoiceDetail.getWholesalePrice() != null)
						product.setWholesalePrice(invoiceDetail.getWholesalePrice());
					else
						product.setWholesalePrice(new BigDecimal(0));
					if(invoiceDetail.getPrice() != null)
						product.setPrice(invoiceDetail.getPrice());
					else
						product.setPrice(new BigDecimal(0));
					product.setMinPrice(new BigDecimal(0));
					product.setMaxPrice(new BigDecimal(0));
					if(productBarcode && invoiceDetail.getProductCode() != null)
						product.setProductCode(invoiceDetail.getProductCode());
					else
						product.setProductCode("");
					product.setProductName(invoiceDetail.getProductName());
					product.setProductType(invoiceDetail.getProductType());
					product.setAveragePrice(new BigDecimal(0));
					product.setReductionPrice(new BigDecimal(0));
					product.setReductionPercent(new BigDecimal(0));
					product.setDefaultProductIndustryId(0L);
					entityManager.persist(product);
					// Registering the new product lets later lines with the same name take the
					// update path instead of creating another product.
					mapProducts.put(invoiceDetail.getProductName().toLowerCase(), product);
					invoiceDetail.setProductId(product.getProductId());
					invoiceDetail.setProductBalanceOption(product.getProductBalanceOption());
					invoiceDetail.setProductMaterialOption(product.getProductMaterialOption());
					ProductUnitProductPK id = new ProductUnitProductPK();
					id.setProductId(product.getProductId());
					// The link key uses the product id, so that id must be assigned by the persist
					// above.
					id.setProductUnitId(product.getDefaultProductUnitId());
					ProductUnitProduct unitProduct = new ProductUnitProduct();
					unitProduct.setId(id);
					unitProduct.setDefaultUnit("1");
					unitProduct.setAccountId(product.getAccountId());
					unitProduct.setAccountNo(product.getAccountNo());
					unitProduct.setLocationId(locationId);
					unitProduct.setQuantity(new BigDecimal(1));
					if(productWholesale && product.getWholesalePrice() != null)
						unitProduct.setWholesalePrice(product.getWholesalePrice());
					else
						unitProduct.setWholesalePrice(new BigDecimal(0));
					unitProduct.setAveragePrice(product.getAveragePrice());
					unitProduct.setPrice(product.getPrice());
					unitProduct.setDispStatus(product.getDispStatus());
					unitProduct.setRegDttm(product.getRegDttm());
					unitProduct.setRegUser(product.getRegUser());
					unitProduct.setUpdDttm(new Date());
					unitProduct.setUpdUser(userName);
					entityManager.persist(unitProduct);
				}
			}
			// Flushing makes pending inserts and updates reach the database before the lines are
			// returned.
			entityManager.flush();
			return listInvoiceDetail;
		}else
			return listInvoiceDetail;
		}
	
	/**
	 * Add invoice chuyển đến
	 * nhận dữ liệu invoice và danh sach invoice detail
	 * và insert
	 * @param invoice
	 * @param listDetail
	 * @return
	 */
	@Override
	public BigInteger addChainTransferInvoice(final Invoice invoice, final List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			entityManager.persist(invoice);
			invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");
			result = invoice.getInvoiceId();
			if(listDetail != null && listDetail.size() > 0){
				for(InvoiceDetail detail : listDetail){
					// Detail ids come from the invoice after persist, so the invoice id must be
					// assigned by then.
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				}
			}
			entityManager.flush();
		} catch (Exception e) {
			// This value is never returned, because the exception is always rethrown.
			result = new BigInteger("-1");
			throw new EJBException("Insert transaction failed", e);
		}
		return result;
	}
	
	/**
	 * update invoice chuyển đến
	 * nhận dữ liệu invoice và danh sach invoice detail
	 * và update
	 * @param invoice
	 * @param listDetail
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public BigInteger updateChainTransferInvoice(final Invoice invoice, final List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			//lấy danh sách invoice detail hiện tại
			List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			entityManager.merge(invoice);
			invoiceToEvent(null, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");
			//update invoice detail tương ứng
			for(InvoiceDetail detail : listDetail){
				if(detail.getInvoiceDetailId() == null){
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				}else{
					for(InvoiceDetail currentDetail : listCurrentDetail){
						// Only ids that already exist for this invoice are kept; an id belonging
						// to another invoice is still merged but not recorded here.
						if(detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0)
							storeDetailIds.add(detail.getInvoiceDetailId());
					}
					entityManager.merge(detail);
				}
			}
			//xóa detail trong kho mà không tồn tại trong động
			for(InvoiceDetail detail : listCurrentDetail){
				// Any stored detail whose id was not sent back in listDetail is deleted, so
				// passing an empty list removes all details of the invoice.
				if(!storeDetailIds.contains(detail.getInvoiceDetailId()))
					entityManager.remove(detail);
			}
			result = invoice.getInvoiceId();
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
		return result;
	}

}
