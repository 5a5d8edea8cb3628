package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.dto.LocationSummaryDTO;
import ez.store.middlebusiness.ejb.entity.ErrorMessage;

import java.math.BigInteger;
import java.util.List;

/**
 * Delete checks return a list of ErrorMessage entries; an empty list means nothing blocks the
 * delete. The deleteAll methods remove data for the whole store.
 */
public interface IValidateDeleteObjectService extends IBaseMiddleService {
    public List<ErrorMessage> validateDeleteUser(final long storeId, final String userName);

    public List<ErrorMessage> validateDeleteLocation(final long storeId, final long locationId);

    public List<ErrorMessage> validateDeleteStore(final long storeId, final long userId);

    public List<ErrorMessage> validateDeleteProductCategory(final long storeId, final long locationId, final long productCategoryId);

    public List<ErrorMessage> validateDeleteLocationCategory(final long storeId, final long locationId, final long locationCategoryId);

    public List<ErrorMessage> validateDeleteProduct(final long storeId, final long locationId, final BigInteger productId);

    public List<ErrorMessage> validateDeleteProductUnit(final long storeId, final long locationId, final long productUnitId);

    public List<ErrorMessage> validateDeleteManufacture(final long storeId, final long locationId, final long manufacturerId);

    public List<ErrorMessage> validateDeleteCustomerCategory(final long storeId, final long locationId, final long customerCategoryId);

    public List<ErrorMessage> validateDeleteCustomer(final long storeId, final long locationId, final BigInteger customerId);

    public List<ErrorMessage> validateDeleteSupplier(final long storeId, final long locationId, final long supplierId);

    /**
     * Overload that also takes the user name.
     */
    public List<ErrorMessage> validateResetDataLocation(final long storeId, final long locationId);

    public List<ErrorMessage> validateResetDataLocation(final long storeId, final long locationId, final String userName);

    public List<ErrorMessage> validateResetProductBalance(final long storeId, final long locationId, final String userName);

    /**
     * Summary data for a location, used alongside the delete checks.
     */
    public LocationSummaryDTO getLocationSummary(final long storeId, final long locationId);

    public void deleteAllProduct(final long storeId);

    /**
     * Unlike the other deleteAll methods, this one also takes a location id.
     */
    public void deleteAllCustomer(final long storeId, final long locationId);

    public void deleteAllSupplier(final long storeId);

    public void deleteAllOrder(final long storeId);

    public void deleteAllOrderDetail(final long storeId);

    public void deleteAllInvoice(final long storeId);

    public void deleteAllInvoicePayment(final long storeId);

    public void deleteAllInvoiceDetail(final long storeId);

    public void deleteAllCashTransaction(final long storeId);

    /**
     * isRestAdjust is passed through to control how adjustment rows are handled.
     */
    public void deleteAllProductTransaction(final long storeId, final boolean isRestAdjust);

    public void deleteAllMaterials(final long storeId);

    public void deleteAllMaterialTransaction(final long storeId);

}
