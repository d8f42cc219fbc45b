/*
 * Two-way mapping between Number values and a stored representation.
 */
package so.ems.convertor;

public interface EMSTypeConvertor {
    Number convertToNumber(Object val) throws IllegalArgumentException;
    Object convertFromNumber(Number nbr);    
}
