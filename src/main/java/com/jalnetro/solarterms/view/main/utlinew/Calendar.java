/*
 * Prints a month grid for the year and month parsed from a fixed "yyyy-MM-dd" string, counting
 * days from 1 January 1900, a Monday, to find where the 1st falls.
 */
package com.jalnetro.solarterms.view.main.utlinew;

public class Calendar {
    public static void main(String[] args) {
       String  strDate = "2021-10-03";
       String[] strarr = strDate.split("-");
       int year = Integer.parseInt(strarr[0]);

        int[] month = {31,28,31,30,31,30,31,31,30,31,30,31};
        int[] month2 = {31,29,31,30,31,30,31,31,30,31,30,31};
        // Days from 1900-01-01 to the first of the target month; (sum + i) % 7 is the column of
        // day i, with 0 meaning Sunday.
        int sum = 0;
        // 计算从1900年到输入年份的总天数
        for(int i=1900;i<year;i++){
            if( i%400==0 || ((i%100!=0) && (i%4==0))) {
                sum = sum + 366;
            }else{
                sum = sum + 365;
            }
        }
        int day=0;
        int month_i = Integer.parseInt(strarr[1]);
        //判断闰年
        if (year%400==0 || ((year%100!=0) && (year%4==0))) {
            for(int i=0;i<month_i;i++){
                if(i+1<month_i) {
                    day = month2[i];
                    sum = sum + day;
                }else{
                    day = month2[i];
                }
            }
        }else{
            for(int j=0;j<month_i;j++){
                if(j+1<month_i) {
                    day = month[j];
                    sum = sum + day;
                }else{
                    day = month[j];
                }
            }
        }
        System.out.println("日\t一\t二\t三\t四\t五\t六");
        for(int i = 1;i<=day;i++){
            if (i==1){
                // Prints sum % 7 + 1 tabs; for 2021-10, sum is 44468 and 44468 % 7 = 4, so five
                // tabs put the 1st under Friday.
                for(int j = 0;j<=sum%7;j++){
                    System.out.print("\t");
                }
            }
            System.out.print(i+"\t");
            // Breaks after the Saturday column, where (sum + i) % 7 is 6; for October 2021 that is
            // after the 2nd.
            if((sum+i+1)%7==0){
                System.out.println();
            }
        }
    }
}
