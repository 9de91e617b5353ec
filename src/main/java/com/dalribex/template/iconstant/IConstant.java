/*
 * Empty interface: implementing it brings in no constants or methods.
 */
package com.dalribex.template.iconstant;

public interface IConstant {
}
