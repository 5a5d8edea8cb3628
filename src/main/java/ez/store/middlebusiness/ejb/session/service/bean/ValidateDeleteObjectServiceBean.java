/*
 * Offers, as a stateless remote EJB, checks on whether users, locations, stores, customers,
 * products, suppliers and categories can be deleted or reset, a location summary, and bulk deletes
 * of a location's data. Each method passes its arguments unchanged to the validation manager
 * method of the same name. The validate methods return a List of ErrorMessage, while the deleteAll
 * methods return nothing. Nothing here ties the two together: any delete can be called without a
 * prior validate, so any check-then-delete order is left to the caller.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.dto.LocationSummaryDTO;
import ez.store.middlebusiness.ejb.entity.ErrorMessage;
import ez.store.middlebusiness.ejb.session.manager.IValidateDeleteObjectManager;
import ez.store.middlebusiness.ejb.session.manager.bean.ValidateDeleteObjectManagerBean;
import ez.store.middlebusiness.ejb.session.service.IValidateDeleteObjectService;

import java.math.BigInteger;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Remote(IValidateDeleteObjectService.class)
public class ValidateDeleteObjectServiceBean extends BaseMiddleServiceBean implements IValidateDeleteObjectService {
    
    /**
     * Gets the manager through the inherited getManagerBean on every call and casts it to
     * IValidateDeleteObjectManager.
     */
    private IValidateDeleteObjectManager getManager() {
        return (IValidateDeleteObjectManager) getManagerBean(ValidateDeleteObjectManagerBean.class);
    }

    /**
     * Users are identified by a String username rather than a numeric id, so a null or empty name
     * is forwarded as given.
     */
    @Override
    public List<ErrorMessage> validateDeleteUser(long accountId, String username) {
        return getManager().validateDeleteUser(accountId, username);
    }

    @Override
    public List<ErrorMessage> validateDeleteLocation(long accountId, long locationId) {
        return getManager().validateDeleteLocation(accountId, locationId);
    }
    
    @Override
    public List<ErrorMessage> validateDeleteStore(long accountId, long storeId) {
        return getManager().validateDeleteStore(accountId, storeId);
    }

    /**
     * customerId is a BigInteger, as productId is below, while the other entity ids are primitive
     * longs.
     */
    @Override
    public List<ErrorMessage> validateDeleteCustomer(long accountId, long locationId, BigInteger customerId) {
        return getManager().validateDeleteCustomer(accountId, locationId, customerId);
    }

    @Override
    public List<ErrorMessage> validateDeleteCustomerCategory(long accountId, long locationId, long customerCategoryId) {
        return getManager().validateDeleteCustomerCategory(accountId, locationId, customerCategoryId);
    }

    @Override
    public List<ErrorMessage> validateDeleteManufacture(long accountId, long locationId, long manufactureId) {
        return getManager().validateDeleteManufacture(accountId, locationId, manufactureId);
    }

    @Override
    public List<ErrorMessage> validateDeleteProduct(long accountId, long locationId, BigInteger productId) {
        return getManager().validateDeleteProduct(accountId, locationId, productId);
    }

    @Override
    public List<ErrorMessage> validateDeleteProductCategory(long accountId, long locationId, long productCategoryId) {
        return getManager().validateDeleteProductCategory(accountId, locationId, productCategoryId);
    }

    @Override
    public List<ErrorMessage> validateDeleteProductUnit(long accountId, long locationId, long productUnitId) {
        return getManager().validateDeleteProductUnit(accountId, locationId, productUnitId);
    }

    @Override
    public List<ErrorMessage> validateDeleteSupplier(long accountId, long locationId, long supplierId) {
        return getManager().validateDeleteSupplier(accountId, locationId, supplierId);
    }
    
    /**
     * Two overloads share this name. This one has no type, while the next passes a String type
     * through, so the manager decides what each one checks.
     */
    @Override
    public List<ErrorMessage> validateResetDataLocation(long accountId, long locationId) {
        return getManager().validateResetDataLocation(accountId, locationId);
    }

    /**
     * The type String is forwarded unchecked, null included.
     */
    @Override
    public List<ErrorMessage> validateResetDataLocation(long accountId, long locationId, String type) {
        return getManager().validateResetDataLocation(accountId, locationId, type);
    }

    /**
     * Checks a reset of product balances for one product type within a location.
     */
    @Override
    public List<ErrorMessage> validateResetProductBalance(long accountId, long locationId, String productType) {
        return getManager().validateResetProductBalance(accountId, locationId, productType);
    }

    /**
     * Returns a single LocationSummaryDTO instead of error messages.
     */
    @Override
    public LocationSummaryDTO getLocationSummary(long accountId, long locationId) {
        return getManager().getLocationSummary(accountId, locationId);
    }

    /**
     * Removes all products of a location. Apart from deleteAllCustomer, the deleteAll methods take
     * only a location id, with no account id.
     */
    @Override
    public void deleteAllProduct(long locationId) {
        getManager().deleteAllProduct(locationId);
    }

    /**
     * The only deleteAll method that also takes an account id, and it forwards both.
     */
    @Override
    public void deleteAllCustomer(long accountId, long locationId) {
        getManager().deleteAllCustomer(accountId, locationId);
    }

    @Override
    public void deleteAllSupplier(long locationId) {
        getManager().deleteAllSupplier(locationId);
    }

    @Override
    public void deleteAllOrder(long locationId) {
        getManager().deleteAllOrder(locationId);
    }

    @Override
    public void deleteAllOrderDetail(long locationId) {
        getManager().deleteAllOrderDetail(locationId);
    }

    @Override
    public void deleteAllInvoice(long locationId) {
        getManager().deleteAllInvoice(locationId);
    }

    @Override
    public void deleteAllInvoicePayment(long locationId) {
        getManager().deleteAllInvoicePayment(locationId);
    }

    @Override
    public void deleteAllInvoiceDetail(long locationId) {
        getManager().deleteAllInvoiceDetail(locationId);
    }

    @Override
    public void deleteAllCashTransaction(long locationId) {
        getManager().deleteAllCashTransaction(locationId);
    }

    /**
     * The isDeleteAll flag goes straight to the manager, which decides what it selects.
     */
    @Override
    public void deleteAllProductTransaction(long locationId, boolean isDeleteAll) {
        getManager().deleteAllProductTransaction(locationId, isDeleteAll);
    }

    @Override
    public void deleteAllMaterials(long locationId) {
        getManager().deleteAllMaterials(locationId);
    }

    @Override
    public void deleteAllMaterialTransaction(long locationId) {
        getManager().deleteAllMaterialTransaction(locationId);
    }

    /**
     * Checks a location category. The parameter keeps the name productCategoryId and is passed on
     * as the third argument.
     */
    @Override
    public List<ErrorMessage> validateDeleteLocationCategory(long accountId, long locationId, long productCategoryId) {
        return getManager().validateDeleteLocationCategory(accountId, locationId, productCategoryId);
    }

}
