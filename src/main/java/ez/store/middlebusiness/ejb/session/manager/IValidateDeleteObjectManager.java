package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.dto.LocationSummaryDTO;
import ez.store.middlebusiness.ejb.entity.ErrorMessage;

import java.math.BigInteger;
import java.util.List;

/**
 * Checks whether master data may be deleted, and provides bulk reset deletes per store.
 */
public interface IValidateDeleteObjectManager extends IBaseMiddleManager {
    /**
     * Each validateDelete method returns the error messages that block the delete.
     */
    List<ErrorMessage> validateDeleteUser(long storeId, String id);

    List<ErrorMessage> validateDeleteLocation(long storeId, long id);

    List<ErrorMessage> validateDeleteStore(long storeId, long id);

    List<ErrorMessage> validateDeleteProductCategory(long storeId, long locationId, long id);

    List<ErrorMessage> validateDeleteLocationCategory(long storeId, long locationId, long id);

    List<ErrorMessage> validateDeleteProduct(long storeId, long locationId, BigInteger id);

    List<ErrorMessage> validateDeleteProductUnit(long storeId, long locationId, long id);

    List<ErrorMessage> validateDeleteManufacture(long storeId, long locationId, long id);

    List<ErrorMessage> validateDeleteCustomerCategory(long storeId, long locationId, long id);

    List<ErrorMessage> validateDeleteCustomer(long storeId, long locationId, BigInteger id);

    List<ErrorMessage> validateDeleteSupplier(long storeId, long locationId, long id);

    /**
     * Validates a reset of all data at a location; the other overload adds a customer code.
     */
    List<ErrorMessage> validateResetDataLocation(long storeId, long locationId);

    List<ErrorMessage> validateResetDataLocation(long storeId, long locationId, String customerCode);

    /**
     * Validates resetting product balances for the given status.
     */
    List<ErrorMessage> validateResetProductBalance(long storeId, long locationId, String status);

    LocationSummaryDTO getLocationSummary(long storeId, long locationId);

    // reset data
    void deleteAllProduct(long storeId);

    void deleteAllCustomer(long storeId, long locationId);

    void deleteAllSupplier(long storeId);

    void deleteAllOrder(long storeId);

    void deleteAllOrderDetail(long storeId);

    void deleteAllInvoice(long storeId);

    void deleteAllInvoicePayment(long storeId);

    void deleteAllInvoiceDetail(long storeId);

    void deleteAllCashTransaction(long storeId);

    /**
     * isReset tells the delete whether it runs as part of a data reset.
     */
    void deleteAllProductTransaction(long storeId, boolean isReset);

    void deleteAllMaterials(long storeId);

    void deleteAllMaterialTransaction(long storeId);
}
