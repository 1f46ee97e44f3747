/*
 * Wraps an int array so that its values are read by index through get.
 */
package com.cytania.reader.eps;

class IntTable {

	int[] values;

	public IntTable(int[] values) {
		this.values = values;
	}
	
	int get(int index){
		return values[index];
	}

}
