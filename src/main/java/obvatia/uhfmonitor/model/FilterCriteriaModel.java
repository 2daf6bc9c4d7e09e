/*
 * Holds one user's filter selections for a product group, product, size and customer, together
 * with the option lists each selection is chosen from. The selection getters re-derive their value
 * on every read by passing the stored selection and its paired list to a Utils helper, then
 * storing the result. Because of this, what a selection getter returns depends on which list is
 * set at that moment, and replacing a list can change the next read even when the selection itself
 * was never set again. The three visibility flags are stored and returned unchanged.
 */
package obvatia.uhfmonitor.model;

import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
import obvatia.uhfmonitor.util.Utils;

import java.io.Serializable;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * JSF creates one instance per HTTP session, so every user keeps their own filter state across
 * requests.
 */
@ManagedBean
@SessionScoped
public class FilterCriteriaModel implements Serializable {

    private boolean detailsVisible;
    private boolean productActive;
    private boolean sizeActive;
    /**
     * Each selection is paired with a list: productGroup with productGroups, product with
     * products, sizeDefinition with sizes and customer with customers.
     */
    private DTOCode productGroup;
    private DTOCode product;
    private DTOCode sizeDefinition;
    private DTONumber customer;
    /**
     * The list setters store the caller's reference as given; none of them builds a copy.
     */
    private List<DTOCode> productGroups;
    private List<DTOCode> products;
    private List<DTOCode> sizes;
    private List<DTONumber> customers;

    /**
     * JSF needs this public no-argument constructor to create the managed bean.
     */
    public FilterCriteriaModel() {

    }

    public boolean isDetailsVisible() {
        return detailsVisible;
    }

    public void setDetailsVisible(boolean detailsVisible) {
        this.detailsVisible = detailsVisible;
    }

    public boolean isProductActive() {
        return productActive;
    }

    public void setProductActive(boolean productActive) {
        this.productActive = productActive;
    }

    public boolean isSizeActive() {
        return sizeActive;
    }

    public void setSizeActive(boolean sizeActive) {
        this.sizeActive = sizeActive;
    }

    public DTOCode getProductGroup() {
        // Each read overwrites the stored selection with the result of
        // Utils.getDTOCodeWithIDFromCollection against the current productGroups list. The getter
        // therefore has a side effect, and what it returns depends on the list most recently set.
        productGroup = Utils.getDTOCodeWithIDFromCollection(productGroup, productGroups);
        return productGroup;
    }

    public void setProductGroup(DTOCode productGroup) {
        this.productGroup = productGroup;
    }

    /**
     * Uses the same read-and-overwrite pattern as getProductGroup, checked against products.
     */
    public DTOCode getProduct() {
        product = Utils.getDTOCodeWithIDFromCollection(product, products);
        return product;
    }

    public void setProduct(DTOCode product) {
        this.product = product;
    }

    /**
     * The pairing is against the list named sizes; there is no separate list of size definitions.
     */
    public DTOCode getSizeDefinition() {
        sizeDefinition = Utils.getDTOCodeWithIDFromCollection(sizeDefinition, sizes);
        return sizeDefinition;
    }

    /**
     * The parameter is named size but it sets sizeDefinition.
     */
    public void setSizeDefinition(DTOCode size) {
        this.sizeDefinition = size;
    }

    /**
     * Customers are DTONumber values, so this uses the Number variant of the helper rather than
     * the Code one.
     */
    public DTONumber getCustomer() {
        customer = Utils.getDTONumberWithIDFromCollection(customer, customers);
        return customer;
    }

    public void setCustomer(DTONumber customer) {
        this.customer = customer;
    }

    public List<DTOCode> getProductGroups() {
        return productGroups;
    }

    /**
     * The new list takes effect at the next getProductGroup call, which reconciles the stored
     * selection against it.
     */
    public void setProductGroups(List<DTOCode> productGroups) {
        this.productGroups = productGroups;
    }

    public List<DTOCode> getProducts() {
        return products;
    }

    public void setProducts(List<DTOCode> products) {
        this.products = products;
    }

    public List<DTOCode> getSizes() {
        return sizes;
    }

    public void setSizes(List<DTOCode> sizes) {
        this.sizes = sizes;
    }

    public List<DTONumber> getCustomers() {
        return customers;
    }

    public void setCustomers(List<DTONumber> customers) {
        this.customers = customers;
    }

}
