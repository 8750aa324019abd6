package com.valleza.nasob12.Model;

/**
 * One dose of a course: id, dosage_date, dosage_time and status, as in AddDosageRecordItemModel.
 */
public class DosageUpdateItemModel extends AddDosageRecordItemModel {
}
