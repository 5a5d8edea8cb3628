package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.dto.LocationSummaryDTO;
import ez.store.middlebusiness.ejb.entity.ErrorMessage;

import java.math.BigInteger;
import java.util.List;

/**
 * Checks whether master data may be deleted, and provides bulk reset deletes per location.
 */
public interface IValidateDeleteObjectManager extends IBaseMiddleManager {
    /**
     * Each validateDelete method returns the error messages that block the delete.
     */
    List<ErrorMessage> validateDeleteUser(long accountId, String username);

    List<ErrorMessage> validateDeleteLocation(long accountId, long locationId);

    List<ErrorMessage> validateDeleteStore(long accountId, long storeId);

    List<ErrorMessage> validateDeleteProductCategory(long accountId, long locationId, long productCategoryId);

    List<ErrorMessage> validateDeleteLocationCategory(long accountId, long locationId, long productCategoryId);

    List<ErrorMessage> validateDeleteProduct(long accountId, long locationId, BigInteger productId);

    List<ErrorMessage> validateDeleteProductUnit(long accountId, long locationId, long productUnitId);

    List<ErrorMessage> validateDeleteManufacture(long accountId, long locationId, long manufactureId);

    List<ErrorMessage> validateDeleteCustomerCategory(long accountId, long locationId, long customerCategoryId);

    List<ErrorMessage> validateDeleteCustomer(long accountId, long locationId, BigInteger customerId);

    List<ErrorMessage> validateDeleteSupplier(long accountId, long locationId, long supplierId);

    /**
     * Validates a reset of all data at a location; the other overload adds a data type.
     */
    List<ErrorMessage> validateResetDataLocation(long accountId, long locationId);

    List<ErrorMessage> validateResetDataLocation(long accountId, long locationId, String type);

    /**
     * Validates resetting product balances for the given product type.
     */
    List<ErrorMessage> validateResetProductBalance(long accountId, long locationId, String productType);

    LocationSummaryDTO getLocationSummary(long accountId, long locationId);

    // reset data
    void deleteAllProduct(long locationId);

    void deleteAllCustomer(long accountId, long locationId);

    void deleteAllSupplier(long locationId);

    void deleteAllOrder(long locationId);

    void deleteAllOrderDetail(long locationId);

    void deleteAllInvoice(long locationId);

    void deleteAllInvoicePayment(long locationId);

    void deleteAllInvoiceDetail(long locationId);

    void deleteAllCashTransaction(long locationId);

    /**
     * isDeleteAll true clears all but material (type 5) transactions; false clears only those.
     */
    void deleteAllProductTransaction(long locationId, boolean isDeleteAll);

    void deleteAllMaterials(long locationId);

    void deleteAllMaterialTransaction(long locationId);
}
