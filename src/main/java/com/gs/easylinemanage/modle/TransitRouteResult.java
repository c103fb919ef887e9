/*
 * Holds a list of candidate transit routes between a start and an end station. Callers append
 * lines with AddRouteLine, read them by index or through getRouteLines, and reorder the list in
 * place with SortAsc. Copy gives a second result whose list can be reordered without touching this
 * one.
 */
package com.gs.easylinemanage.modle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TransitRouteResult {
    /**
     * Public, and getRouteLines returns this same list, so changes made outside show up here.
     */
    public ArrayList<TransitRouteLine> lstResult;
    private String startStation;
    private String endStation;


    /**
     * Leaves both stations null; Copy relies on this and then sets the fields itself.
     */
    public TransitRouteResult()
    {
    	lstResult= new ArrayList<TransitRouteLine>();
    }
    

    public TransitRouteResult(String start,String end)
    {
    	lstResult= new ArrayList<TransitRouteLine>();
    	startStation=start;
    	endStation=end;
    }

   
    
    public ArrayList<TransitRouteLine> getRouteLines() {
        return lstResult;
    }
    public void AddRouteLine(TransitRouteLine trl)
    {
    	lstResult.add(trl);	
    }
    
    /**
     * Returns true at the first line whose StationsOfLine has the name as a key. Lines with a null
     * StationsOfLine are skipped, and an empty list gives false.
     */
    public boolean IsContainStartLine(String startLineName)
    {
    	boolean result=false;
		for (TransitRouteLine element : lstResult) 
		{
			if(element.StationsOfLine!=null&&element.StationsOfLine.containsKey(startLineName))
			{
				result=true;
				break;
			}
		} 
		return result;
    }
    /**
     * Returns null when index is at or past the size, e.g. index 3 on a 3-line list. A negative
     * index reaches get and throws IndexOutOfBoundsException.
     */
    public TransitRouteLine GetRouteLine(int index)
    {
       TransitRouteLine trl= null;
        
        if(lstResult!=null&&lstResult.size()>index)
        	trl=lstResult.get(index);
        
    	return trl;
    }


    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public TransitRouteResult Copy() {
        TransitRouteResult trr = new TransitRouteResult();
        trr.startStation = this.startStation;
        trr.endStation = this.endStation;
        // The new list holds the same line objects, so sorting the copy leaves this order alone,
        // but edits to a line show in both.
        trr.lstResult = new ArrayList<TransitRouteLine>(this.lstResult);
        return trr;
    }

    /**
     * type 0 sorts by duration, 1 by distance and 2 by step count, each ascending. Any other type
     * makes every pair compare equal, and because Collections.sort is stable the order stays as it
     * was.
     */
    public void SortAsc(final int type) {
        Collections.sort(this.lstResult, new Comparator<TransitRouteLine>() {
            @Override
            public int compare(TransitRouteLine o1, TransitRouteLine o2) {
                int key = 0;
                try {
                    if(type==0){
                        Integer x1 = o1.getDuration();
                        Integer x2 = o2.getDuration();
                        key = x1.compareTo(x2);
                    }
                    else if(type==1){
                        Double x1 = o1.getDistance();
                        Double x2 = o2.getDistance();
                        key = x1.compareTo(x2);
                    }
                    else if(type==2){
                        Integer x1 = o1.getSteps();
                        Integer x2 = o2.getSteps();
                        key = x1.compareTo(x2);
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return key;
            }
        });
    }
    
}
