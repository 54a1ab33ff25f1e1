/*
 * Pairs one DramaBody2.DramaData with a list of further DramaBody2.DramaData items.
 */
package com.alralin.body;

import java.util.List;

public class DramaBody3 {
    public DramaBody2.DramaData dramaData;
    public List<DramaBody2.DramaData> dramaDataList;
}
