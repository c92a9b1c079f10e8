package com.telvivik.llc.mycar.view;

import com.telvivik.llc.sqlite.CarType;

import java.util.Comparator;

public class CarTypeComparator implements Comparator{

	public int compare(Object o1, Object o2) {
		CarType carType1=(CarType)o1;
		CarType carType2=(CarType)o2;
		return compareLetters(carType1, carType2);
	}
	
	/**
	 * Equal letters compare equal; "@" sorts before everything else and "#" after everything
	 * else; other letters compare as plain strings.
	 */
	public int compareLetters(CarType carType1,CarType carType2){
		if(carType1.getLetter().equals(carType2.getLetter())){
			return 0;
		}else if(carType1.getLetter().equals("@")||carType2.getLetter().equals("#")){  
            return -1;  
        }else if(carType1.getLetter().equals("#")||carType2.getLetter().equals("@")){  
            return 1;  
        }else{  
            return carType1.getLetter().compareTo(carType2.getLetter());  
        } 
	}

}
