/*
 * Declares delete guards and bulk deletes. Each validateDelete method checks one kind of object
 * and returns a list of ErrorMessage entries. The reset checks and getLocationSummary cover a
 * whole location. The deleteAll methods return nothing, so a bulk delete gives the caller no
 * result to check.
 */
package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.dto.LocationSummaryDTO;
import ez.store.middlebusiness.ejb.entity.ErrorMessage;

import java.math.BigInteger;
import java.util.List;

/**
 * Delete checks return a list of ErrorMessage entries; an empty list means nothing blocks the
 * delete. The deleteAll methods remove data for the whole location.
 */
public interface IValidateDeleteObjectService extends IBaseMiddleService {
    /**
     * Identifies the user by username rather than a numeric id, and the check takes no location.
     */
    public List<ErrorMessage> validateDeleteUser(final long accountId, final String username);

    public List<ErrorMessage> validateDeleteLocation(final long accountId, final long locationId);

    /**
     * Like the location check, the store check takes no location argument, unlike the category,
     * product and supplier checks.
     */
    public List<ErrorMessage> validateDeleteStore(final long accountId, final long storeId);

    public List<ErrorMessage> validateDeleteProductCategory(final long accountId, final long locationId, final long productCategoryId);

    public List<ErrorMessage> validateDeleteLocationCategory(final long accountId, final long locationId, final long productCategoryId);

    /**
     * Product ids are BigInteger here, as in the order and balance services.
     */
    public List<ErrorMessage> validateDeleteProduct(final long accountId, final long locationId, final BigInteger productId);

    public List<ErrorMessage> validateDeleteProductUnit(final long accountId, final long locationId, final long productUnitId);

    public List<ErrorMessage> validateDeleteManufacture(final long accountId, final long locationId, final long manufactureId);

    public List<ErrorMessage> validateDeleteCustomerCategory(final long accountId, final long locationId, final long customerCategoryId);

    /**
     * Customer ids are BigInteger, while supplier ids in the next check are primitive long.
     */
    public List<ErrorMessage> validateDeleteCustomer(final long accountId, final long locationId, final BigInteger customerId);

    public List<ErrorMessage> validateDeleteSupplier(final long accountId, final long locationId, final long supplierId);

    /**
     * Overload without a type; it runs every reset limit check.
     */
    public List<ErrorMessage> validateResetDataLocation(final long accountId, final long locationId);

    /**
     * The type String selects which reset limit check applies.
     */
    public List<ErrorMessage> validateResetDataLocation(final long accountId, final long locationId, final String type);

    /**
     * Reset check for product balances, narrowed by productType.
     */
    public List<ErrorMessage> validateResetProductBalance(final long accountId, final long locationId, final String productType);

    /**
     * Returns one LocationSummaryDTO for a location within an account.
     */
    public LocationSummaryDTO getLocationSummary(final long accountId, final long locationId);

    /**
     * Takes only a location id, so no account id is passed.
     */
    public void deleteAllProduct(final long locationId);

    /**
     * Unlike the other deleteAll methods, this one also takes an account id.
     */
    public void deleteAllCustomer(final long accountId, final long locationId);

    public void deleteAllSupplier(final long locationId);

    public void deleteAllOrder(final long locationId);

    public void deleteAllOrderDetail(final long locationId);

    public void deleteAllInvoice(final long locationId);

    public void deleteAllInvoicePayment(final long locationId);

    public void deleteAllInvoiceDetail(final long locationId);

    public void deleteAllCashTransaction(final long locationId);

    /**
     * isDeleteAll true clears all but material (type 5) transactions; false clears only those.
     */
    public void deleteAllProductTransaction(final long locationId, final boolean isDeleteAll);

    /**
     * Material data has its own delete methods, separate from deleteAllProduct and
     * deleteAllProductTransaction.
     */
    public void deleteAllMaterials(final long locationId);

    public void deleteAllMaterialTransaction(final long locationId);

}
