package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderTemp;
import ez.store.middlebusiness.ejb.entity.vo.ViewCustomer;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;
import ez.utils.string.StringUtils;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager{
    
    @Override
    public long countOrder(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser, 
            Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch) {
        String sql = "";
        if (customerCategorySearch) sql = "select count(o.orderId) from Order as o, CustomerCategory as c where (o.customerCategoryId = c.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType ";
        else sql = "select count(o.orderId) from Order as o where o.accountId=:accountId and o.orderType=:orderType ";
        if (locationId != null && locationId > 0) sql += " and o.locationId =:locationId";
        if (!StringUtils.isNull(keyword)) sql += " and (o.orderCode like :keyword or o.orderUser like :keyword or o.orderFullName like :keyword or o.confirmUser like :keyword or o.confirmFullName like :keyword or o.cancelUser like :keyword or o.cancelFullName like :keyword or o.packageUser like :keyword or o.packageFullName like :keyword or o.deliveryUser like :keyword or o.deliveryFullName like :keyword or o.invoiceUser like :keyword or o.invoiceFullName like :keyword or o.customerCode like :keyword or o.customerName like :keyword or o.supplierName like :keyword or o.areaName like :keyword or o.tableName like :keyword or o.description like :keyword)";
        if (!StringUtils.isNull(channelType)) sql += " and o.channelType =:channelType";
        if (!StringUtils.isNull(dispStatus)) {
            // several statuses may be given separated by '_'
            if(dispStatus.contains("_")){
                String[] lstDispStatus = dispStatus.split("_");
                if(lstDispStatus != null && lstDispStatus.length > 0) {
                    sql += " and (";
                    for (int i =0; i < lstDispStatus.length; i++) {
                        if(i < lstDispStatus.length - 1) sql += "(o.dispStatus = :dispStatus" + i + ") or";
                        else sql += "(o.dispStatus = :dispStatus" + i + "))";
                     }
                }
            } else sql += " and o.dispStatus =:dispStatus";
        }
        if (!StringUtils.isNull(paymentType)) sql += " and o.paymentType =:paymentType";
        if (!StringUtils.isNull(paymentStatus)) sql += " and o.paymentStatus =:paymentStatus";
        if (!StringUtils.isNull(userName)) sql += " and (o.regUser =:userName or o.orderUser =:userName or o.confirmUser =:userName or o.cancelUser =:userName or o.packageUser =:userName or o.deliveryUser =:userName or o.invoiceUser =:userName)";
        if (!StringUtils.isNull(orderUser)) sql += " and o.orderUser =:orderUser";
        if (areaId != null && areaId > 0) sql += " and o.areaId =:areaId";
        if (tableId != null && tableId > 0) sql += " and o.tableId =:tableId";
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) sql += " and o.customerId =:customerId";
        if (customerCategoryId != null && customerCategoryId > 0) {
            if(customerCategorySearch){
                sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
            } else sql += " and o.customerCategoryId =:customerCategoryId";
        }
        if (supplierId != null && supplierId > 0) sql += " and o.supplierId =:supplierId";
        if (storeId != null && storeId > 0) sql += " and o.storeId =:storeId";
        if (fromDate != null) sql += " and (o.orderDate >=:fromDate or o.effectiveDate >=:fromDate)";
        if (toDate != null) sql += " and (o.orderDate <=:toDate or o.effectiveDate <=:toDate)";
        if (!includeCancel) sql += " and o.dispStatus !=:cancelStatus";
        sql += " and o.dispStatus !=:deleteStatus";        
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("orderType", orderType);
        if (locationId != null && locationId > 0) query.setParameter("locationId", locationId); 
        if (!StringUtils.isNull(keyword)) {
            keyword = "%" + keyword + "%";
            query.setParameter("keyword", keyword);
        } 
        if (!StringUtils.isNull(channelType)) query.setParameter("channelType", channelType);
        if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) query.setParameter("dispStatus", dispStatus);
        if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
            String[] lstDispStatus = dispStatus.split("_");
            for (int i = 0; i < lstDispStatus.length; i++) query.setParameter("dispStatus" + i, lstDispStatus[i]);
        }
        if (!StringUtils.isNull(paymentType)) query.setParameter("paymentType", paymentType);
        if (!StringUtils.isNull(paymentStatus)) query.setParameter("paymentStatus", paymentStatus);
        if (!StringUtils.isNull(userName)) query.setParameter("userName", userName);
        if (!StringUtils.isNull(orderUser)) query.setParameter("orderUser", orderUser);
        if (areaId != null && areaId > 0) query.setParameter("areaId", areaId); 
        if (tableId != null && tableId > 0) query.setParameter("tableId", tableId); 
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) query.setParameter("customerId", customerId);
        if (customerCategoryId != null && customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if(customerCategorySearch) {
                String keywordTreePath = "%," + customerCategoryId + ",%";
                query.setParameter("keywordTreePath", keywordTreePath);
            }
        }
        if (supplierId != null && supplierId > 0) query.setParameter("supplierId", supplierId);
        if (storeId != null && storeId > 0) query.setParameter("storeId", storeId);
        if (fromDate != null) query.setParameter("fromDate", fromDate);
        if (toDate != null) query.setParameter("toDate", toDate);
        if (!includeCancel) query.setParameter("cancelStatus", "7");
        query.setParameter("deleteStatus", "9");
        return (Long)query.getSingleResult();
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public List<OrderDetail> searchOrderDetail(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String userName, String orderUser, 
            Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long productCategoryId, BigInteger productId, String productCode, String productName, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch,
            String orderClause, int currentPage, int itemsPerPage) {
        String sql = "";
        if (customerCategorySearch) sql = "select o from OrderDetail as o, CustomerCategory as c where (o.customerCategoryId = c.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType ";
        else sql = "select o from OrderDetail as o where o.accountId=:accountId and o.orderType=:orderType ";
        if (locationId != null && locationId > 0) sql += " and o.locationId =:locationId";
        if (!StringUtils.isNull(keyword)) sql += " and (o.orderCode like :keyword or o.orderUser like :keyword or o.orderFullName like :keyword or o.customerName like :keyword or o.supplierName like :keyword or o.areaName like :keyword or o.tableName like :keyword)";
        if (!StringUtils.isNull(channelType)) sql += " and o.channelType =:channelType";
        if (!StringUtils.isNull(dispStatus)) {
            // several statuses may be given separated by '_'
            if(dispStatus.contains("_")){
                String[] lstDispStatus = dispStatus.split("_");
                if(lstDispStatus != null && lstDispStatus.length > 0) {
                    sql += " and (";
                    for (int i =0; i < lstDispStatus.length; i++) {
                        if(i < lstDispStatus.length - 1) sql += "(o.dispStatus = :dispStatus" + i + ") or";
                        else sql += "(o.dispStatus = :dispStatus" + i + "))";
                    }
                }
            } else sql += " and o.dispStatus =:dispStatus";
        }
        if (!StringUtils.isNull(userName)) sql += " and (o.orderUser =:userName or o.regUser =:userName)";
        if (!StringUtils.isNull(orderUser)) sql += " and o.orderUser =:orderUser";
        if (areaId != null && areaId > 0) sql += " and o.areaId =:areaId";
        if (tableId != null && tableId > 0) sql += " and o.tableId =:tableId";
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) sql += " and o.customerId =:customerId";
        if (customerCategoryId != null && customerCategoryId > 0) {
            if(customerCategorySearch){
                sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
            } else sql += " and o.customerCategoryId =:customerCategoryId";
        }
        if (supplierId != null && supplierId > 0) sql += " and o.supplierId =:supplierId";
        if (storeId != null && storeId > 0) sql += " and o.storeId =:storeId";
        if (productCategoryId != null && productCategoryId > 0) sql += " and o.productCategoryId =:productCategoryId";
        // search by product
        if (productId != null && BigInteger.ZERO.compareTo(productId) == -1) sql += " and o.productId =:productId";
        else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) sql += " and (o.productCode like :productCode or o.productName like :productName)";
        else if (!StringUtils.isNull(productCode)) sql += " and o.productCode like :productCode";
        else if (!StringUtils.isNull(productName)) sql += " and o.productName like :productName";
        if (fromDate != null) sql += " and o.orderDate >=:fromDate";
        if (toDate != null) sql += " and o.orderDate <=:toDate";
        if (!includeCancel) sql += " and o.dispStatus !=:cancelStatus";
        sql += " and o.dispStatus !=:deleteStatus";   
        if(!StringUtils.isNull(orderClause)) sql += orderClause;
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("orderType", orderType);
        if (locationId != null && locationId > 0) query.setParameter("locationId", locationId); 
        if (!StringUtils.isNull(keyword)) {
            keyword = "%" + keyword + "%";
            query.setParameter("keyword", keyword);
        } 
        if (!StringUtils.isNull(channelType)) query.setParameter("channelType", channelType);
        if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) query.setParameter("dispStatus", dispStatus);
        if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
            String[] lstDispStatus = dispStatus.split("_");
            for (int i = 0; i < lstDispStatus.length; i++) query.setParameter("dispStatus" + i, lstDispStatus[i]);
        }
        if (!StringUtils.isNull(userName)) query.setParameter("userName", userName);
        if (!StringUtils.isNull(orderUser)) query.setParameter("orderUser", orderUser);
        if (areaId != null && areaId > 0) query.setParameter("areaId", areaId); 
        if (tableId != null && tableId > 0) query.setParameter("tableId", tableId); 
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) query.setParameter("customerId", customerId);
        if (customerCategoryId != null && customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if(customerCategorySearch) {
                String keywordTreePath = "%," + customerCategoryId + ",%";
                query.setParameter("keywordTreePath", keywordTreePath);
            }
        }
        if (supplierId != null && supplierId > 0) query.setParameter("supplierId", supplierId);
        if (storeId != null && storeId > 0) query.setParameter("storeId", storeId);
        if (productCategoryId != null && productCategoryId > 0) query.setParameter("productCategoryId", productCategoryId);
        // search by product
        if (productId != null && BigInteger.ZERO.compareTo(productId) == -1) query.setParameter("productId", productId);
        else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
            query.setParameter("productCode", "%" + productCode + "%");
            query.setParameter("productName", "%" + productName + "%");
        } else if (!StringUtils.isNull(productCode)) query.setParameter("productCode", "%" + productCode + "%");
        else if (!StringUtils.isNull(productName)) query.setParameter("productName", "%" + productName + "%");
        if (fromDate != null) query.setParameter("fromDate", fromDate);
        if (toDate != null) query.setParameter("toDate", toDate);
        if (!includeCancel) query.setParameter("cancelStatus", "7");
        query.setParameter("deleteStatus", "9");
        if(itemsPerPage > 0){ 
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage*itemsPerPage);
        }
        List<OrderDetail> list = query.getResultList();
        return list;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public List<ViewCustomer> searchCustomerNotOrder(Long accountId, Long locationId, String keyword,
            Long customerCategoryId, List<Long> lstCustomerStateId, Date fromDate, Date toDate,
            String orderClause, int currentPage, int itemsPerPage) {
        String sql = "from ViewCustomer as c where c.accountId = :accountId and c.dispStatus =:dispStatus";
        if (!StringUtils.isNull(keyword)) sql += " and (c.customerCode like :keyword or c.customerFullName like :keyword)";
        if (customerCategoryId != null && customerCategoryId > 0) {
            sql += " and (c.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
        }
        if (lstCustomerStateId != null && lstCustomerStateId.size() > 0) {
            sql += " and (";
            for (int i =0; i < lstCustomerStateId.size(); i++) {
                if(i < lstCustomerStateId.size() - 1) sql += "(c.customerStateId = " + lstCustomerStateId.get(i) + ") or";
                else sql += "(c.customerStateId = " + lstCustomerStateId.get(i) + "))";
            }
        }
        sql += " and c.customerId not in (select o.customerId from Order as o where o.accountId = :accountId";
        if (locationId != null && locationId > 0) sql += " and o.locationId = :locationId";
        if (fromDate != null) sql += " and o.effectiveDate >=:fromDate"; 
        if (toDate != null) sql += " and o.effectiveDate <=:toDate";
        sql += " and o.dispStatus !=:cancelStatus)";
        if(!StringUtils.isNull(orderClause)) sql += orderClause;
        
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("dispStatus", "1");
        if (locationId != null && locationId > 0) query.setParameter("locationId", locationId);
        if (!StringUtils.isNull(keyword)) {
            keyword = "%" + keyword + "%";
            query.setParameter("keyword", keyword);
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            String keywordTreePath = "%," + customerCategoryId + ",%";
            query.setParameter("keywordTreePath", keywordTreePath);
        }
        if (fromDate != null) query.setParameter("fromDate", fromDate);
        if (toDate != null) query.setParameter("toDate", toDate);
        query.setParameter("cancelStatus", "7");
        if(itemsPerPage > 0){ 
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage*itemsPerPage);
        }
        List<ViewCustomer> list = query.getResultList();
        return list;
    }
    
    @Override
    public long confirmMultipleOrder(List<Order> listOrder) {
        try{
            if (listOrder != null && listOrder.size() > 0) {
                for (Order o : listOrder) {
                    o.setDispStatus("2");
                    entityManager.merge(o);
                    OrderTemp orderTemp = createOrderTemp(o);
                    entityManager.merge(orderTemp);
                    String sql = "update OrderDetail set dispStatus =:dispStatus, updDttm =:confirmDate, cfrDttm =:confirmDate, updUser =:confirmUser, cfrUser =:confirmUser where orderId = :orderId";
                    Query query = entityManager.createQuery(sql);
                    query.setParameter("dispStatus", "2");
                    query.setParameter("confirmDate", o.getConfirmDate());
                    query.setParameter("confirmUser", o.getConfirmUser());
                    query.setParameter("orderId", o.getOrderId());
                    query.executeUpdate();
                    sql = "update OrderDetailTemp set dispStatus =:dispStatus, updDttm =:confirmDate, cfrDttm =:confirmDate, updUser =:confirmUser, cfrUser =:confirmUser where orderId = :orderId";
                    query = entityManager.createQuery(sql);
                    query.setParameter("dispStatus", "2");
                    query.setParameter("confirmDate", o.getConfirmDate());
                    query.setParameter("confirmUser", o.getConfirmUser());
                    query.setParameter("orderId", o.getOrderId());
                    query.executeUpdate();
                }
                entityManager.flush();
                return 0L;
            } else return 0L;
        }
        catch (Exception e) {
            throw new EJBException(new StringBuilder("update transaction failed due to:").append(e.getMessage()).toString(), e);
        }
    }
    
}
